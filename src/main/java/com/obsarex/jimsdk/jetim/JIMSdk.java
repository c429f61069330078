package com.obsarex.jimsdk.jetim;

import android.content.Context;

import com.owen.im.OIM;

import cn.obsarex.im.R;

/**
 * The SDK layer's entry point: starts the IM SDK for the signed-in user and holds its config.
 */
public class JIMSdk {

    private static final JIMSdk INSTANCE = new JIMSdk();
    /**
     * Null until init; getConfig returns null and getMaxForwardLayers throws before then.
     */
    private JIMConfig config;
    private final Options options = new Options();

    public static JIMSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the config, so after a second sign-in everything reads the new user and
     * app id.
     */
    public void init(Context context, String appId, String userId) {
        // Only the application context is kept, so this singleton holds on to no Activity.
        config = new JIMConfig(context.getApplicationContext(), appId, userId);
        OIM.getInstance().init(context);
        OIM.getInstance().setCurrentUid(userId);
    }

    public JIMConfig getConfig() {
        return config;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * The app, the signed-in user and the app id the IM server knows it by.
     */
    public static class JIMConfig {

        private final Context context;
        private final String appId;
        private final String userId;

        JIMConfig(Context context, String appId, String userId) {
            this.context = context;
            this.appId = appId;
            this.userId = userId;
        }

        public Context getContext() {
            return context;
        }

        public String getAppId() {
            return appId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * The SDK's options.
     */
    public static class Options {

        private final ChatOptions chatOptions = new ChatOptions();

        public ChatOptions getChatOptions() {
            return chatOptions;
        }
    }

    public static class ChatOptions {

        /** How deep forwarded records nested in one another still open (setting max_forward_layers). */
        public int getMaxForwardLayers() {
            // Read from resources on every call, not cached.
            return getInstance().getConfig().getContext().getResources().getInteger(R.integer.max_forward_layers);
        }
    }
}
