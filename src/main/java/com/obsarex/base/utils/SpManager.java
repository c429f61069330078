package com.obsarex.base.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.jimsdk.http.model.LoginModel;

/**
 * The app's stored settings and account.
 */
public class SpManager {

    private static final SpManager INSTANCE = new SpManager();
    private static final String KEY_LOGIN = "login_model";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_MESSAGE_TIME_SWITCH = "message_time_switch";
    private static final String KEY_GROUP_ACTIVE_CONFIG = "group_active_config";

    public static SpManager getInstance() {
        return INSTANCE;
    }

    public LoginModel getLoginModel() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_LOGIN), LoginModel.class);
    }

    public void setLoginModel(LoginModel loginModel) {
        SPUtils.getInstance().put(KEY_LOGIN, GsonUtils.toJson(loginModel));
    }

    public String getPhone() {
        return getLoginModel().getPhone();
    }

    /**
     * Where the backend is reached; every request path is appended to it.
     */
    public String getBaseUrl() {
        return SPUtils.getInstance().getString(KEY_BASE_URL);
    }

    public void setBaseUrl(String baseUrl) {
        SPUtils.getInstance().put(KEY_BASE_URL, baseUrl);
    }

    /** "false" hides the message times in chats; "true" by default. */
    public String getMessageTimeSwitch() {
        return SPUtils.getInstance().getString(KEY_MESSAGE_TIME_SWITCH, "true");
    }

    /** The cached group activity-level configuration; null when none is cached. */
    public GroupActiveConfigurationApi.Result getGroupActiveConfig() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_GROUP_ACTIVE_CONFIG), GroupActiveConfigurationApi.Result.class);
    }

    // Chat input bar and chat screens (issue 10)
    private static final String KEY_FILE_ENABLED = "file_enabled";
    private static final String KEY_IMAGE_ENABLED = "image_enabled";

    /** Whether the input bar offers sending files; on unless the server's config turned it off. */
    public boolean isFileEnabled() {
        return SPUtils.getInstance().getBoolean(KEY_FILE_ENABLED, true);
    }

    /** Whether the input bar offers sending images and videos. */
    public boolean isImageEnabled() {
        return SPUtils.getInstance().getBoolean(KEY_IMAGE_ENABLED, true);
    }
}
