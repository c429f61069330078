package com.obsarex.base.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.model.BootInfo;

/**
 * The app's stored settings and account.
 */
public class SpManager {

    private static final SpManager INSTANCE = new SpManager();
    private static final String KEY_LOGIN = "login_model";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_MESSAGE_TIME_SWITCH = "message_time_switch";
    private static final String KEY_GROUP_ACTIVE_CONFIG = "group_active_config";
    private static final String KEY_DELETE_CHAT_HISTORY = "delete_chat_history";

    /**
     * The app-wide translation switch, on unless the user turns it off; a change is announced on
     * LiveDataBus "updateTranslateSwitch".
     */
    public static boolean translateEnable = true;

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

    /**
     * Whether the user may delete chat history (a right the server grants; on unless withdrawn). A
     * change is announced on LiveDataBus "updateChatUpFile".
     */
    public boolean canDeleteChatHistory() {
        return SPUtils.getInstance().getBoolean(KEY_DELETE_CHAT_HISTORY, true);
    }

    // ---- Group settings: the server's configuration and the user's rights, stored at sign-in ----
    private static final String KEY_BOOT_INFO = "boot_info";
    private static final String KEY_MEMBER_VIEW = "member_view_allowed";
    private static final String KEY_COMPACT_MEMBER_COUNT = "compact_member_count";

    public void setGroupActiveConfig(GroupActiveConfigurationApi.Result config) {
        SPUtils.getInstance().put(KEY_GROUP_ACTIVE_CONFIG, GsonUtils.toJson(config));
    }

    /** The server's start-up configuration; null before it arrives. */
    public BootInfo getBootInfo() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_BOOT_INFO), BootInfo.class);
    }

    /** Whether members may open the member list even of a private group. */
    public boolean isMemberViewAllowed() {
        return SPUtils.getInstance().getBoolean(KEY_MEMBER_VIEW);
    }

    /** Whether every member sees the bare "(n)" member count. */
    public boolean isCompactMemberCount() {
        return SPUtils.getInstance().getBoolean(KEY_COMPACT_MEMBER_COUNT);
    }
}
