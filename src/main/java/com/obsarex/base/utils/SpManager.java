package com.obsarex.base.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obsarex.jimsdk.model.BootInfo;
import com.owen.im.internal.tool.TimeUtils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.http.api.UserInfoApi;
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
    private static final String KEY_MAX_FILE_SIZE = "max_file_size";
    private static final String KEY_MAX_UPLOAD_SIZE = "max_upload_size";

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

    // ---- forwarding ----

    private static final String KEY_BOOT_INFO = "boot_info";
    private static final String KEY_LAST_FORWARD = "last_forward_time_";
    /** A member may forward into the same group once in this many ms. */
    private static final long FORWARD_INTERVAL = 5000;

    /** The server's start-up configuration; null until the app has it. */
    public BootInfo getBootInfo() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_BOOT_INFO), BootInfo.class);
    }

    public void setLastForwardTime(String chatId, long time) {
        SPUtils.getInstance().put(KEY_LAST_FORWARD + chatId, time);
    }

    /** Whether the last forward into this chat is long enough ago. */
    public boolean isForwardAllowed(String chatId) {
        return TimeUtils.currentServerTime() - SPUtils.getInstance().getLong(KEY_LAST_FORWARD + chatId, 0) >= FORWARD_INTERVAL;
    }

    /** The signed-in user's profile, as sign-in gave it; null before sign-in. */
    public UserInfoApi.UserInfo getUserInfo() {
        LoginModel login = getLoginModel();
        return login == null ? null : new UserInfoApi.UserInfo(login.getUserUID(), login.getNickname(), login.getAvatar());
    }

    /** The largest file that may be sent, in MB, as text; "200" unless configured. */
    public String getMaxFileSize() {
        return SPUtils.getInstance().getString(KEY_MAX_FILE_SIZE, "200");
    }

    /** The largest image or video that may be picked, in MB, as text; "200" unless configured. */
    public String getMaxUploadSize() {
        return SPUtils.getInstance().getString(KEY_MAX_UPLOAD_SIZE, "200");
    }
}
