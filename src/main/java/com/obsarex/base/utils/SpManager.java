package com.obsarex.base.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.model.BootInfo;
import com.owen.im.internal.tool.TimeUtils;

/**
 * The app's stored settings and account.
 */
public class SpManager {

    /**
     * Created eagerly when the class loads.
     */
    private static final SpManager INSTANCE = new SpManager();
    private static final String KEY_LOGIN = "login_model";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_MESSAGE_TIME_SWITCH = "message_time_switch";
    private static final String KEY_GROUP_ACTIVE_CONFIG = "group_active_config";
    private static final String KEY_MAX_FILE_SIZE = "max_file_size";
    private static final String KEY_MAX_UPLOAD_SIZE = "max_upload_size";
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
        // The account is stored as JSON. With nothing stored the string is empty and the result is
        // null.
        return GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_LOGIN), LoginModel.class);
    }

    public void setLoginModel(LoginModel loginModel) {
        // Replaces the whole stored account.
        SPUtils.getInstance().put(KEY_LOGIN, GsonUtils.toJson(loginModel));
    }

    public String getPhone() {
        return getLoginModel().getPhone();
    }

    /**
     * Where the backend is reached; every request path is appended to it.
     */
    public String getBaseUrl() {
        // An empty string when never set; UploadManager and getDetectionConfig build on it.
        return SPUtils.getInstance().getString(KEY_BASE_URL);
    }

    public void setBaseUrl(String baseUrl) {
        SPUtils.getInstance().put(KEY_BASE_URL, baseUrl);
    }

    /** "false" hides the message times in chats; "true" by default. */
    public String getMessageTimeSwitch() {
        // Stored as text, not as a boolean; callers compare the strings.
        return SPUtils.getInstance().getString(KEY_MESSAGE_TIME_SWITCH, "true");
    }

    /** The cached group activity-level configuration; null when none is cached. */
    public GroupActiveConfigurationApi.Result getGroupActiveConfig() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_GROUP_ACTIVE_CONFIG), GroupActiveConfigurationApi.Result.class);
    }

    // ---- chat message actions ----

    /** Whether messages may be pinned in group chats; the server's configuration, on by default. */
    public static boolean groupMsgTopEnable = true;
    /** Whether messages may be pinned in single chats; the server's configuration, on by default. */
    public static boolean singleMsgTopEnable = true;
    /** An ordinary group member may send one message in this many ms. */
    private static final long SEND_INTERVAL = 1000;
    private static final String KEY_DELETE_OWN = "delete_own_enabled";
    private static final String KEY_DELETE_BOTH = "delete_both_enabled";
    private static final String KEY_SCHEDULE_VISIBLE = "chat_schedule_visible";
    private static final String KEY_SHOW_MEMBER_COUNT = "show_member_count";
    private static final String KEY_VIEW_MEMBER_DETAIL = "view_member_detail";
    private static final String KEY_LAST_SEND = "last_send_time_";
    private static final String KEY_CAN_MSG_TIME = "can_msg_time_";

    /** Whether the user may delete messages for himself; on unless the account's settings say no. */
    public boolean isDeleteOwnEnabled() {
        // A key never written reads as true; the same holds for the switches below.
        return SPUtils.getInstance().getBoolean(KEY_DELETE_OWN, true);
    }

    /** Whether the user may delete messages for the other side too; on unless the account's settings say no. */
    public boolean isDeleteBothEnabled() {
        return SPUtils.getInstance().getBoolean(KEY_DELETE_BOTH, true);
    }

    /** Whether single chats offer scheduled deletion. */
    public boolean isChatScheduleVisible() {
        return SPUtils.getInstance().getBoolean(KEY_SCHEDULE_VISIBLE, true);
    }

    /** Whether a group's member count shows beside its name for every member. */
    public boolean isShowMemberCount() {
        return SPUtils.getInstance().getBoolean(KEY_SHOW_MEMBER_COUNT, true);
    }

    /** Whether an ordinary member of a private group may open other members' details. */
    public boolean canViewMemberDetail() {
        return SPUtils.getInstance().getBoolean(KEY_VIEW_MEMBER_DETAIL, true);
    }

    /** Whether the last message into this chat is long enough ago. */
    public boolean canSendMessage(String chatId) {
        // The key is per chat, e.g. "last_send_time_c9". With SEND_INTERVAL 1000, a send at server
        // time 10,000 allows the next at 11,000.
        return isIntervalOver(KEY_LAST_SEND + chatId, SEND_INTERVAL);
    }

    public void setLastSendTime(String chatId, long time) {
        // Store server time; isIntervalOver compares against TimeUtils.currentServerTime().
        SPUtils.getInstance().put(KEY_LAST_SEND + chatId, time);
    }

    /** The chat's message time limit last applied by scheduled deletion; 0 if none. */
    public long getCanMsgTime(String chatId) {
        // Keyed per chat like the send time.
        return SPUtils.getInstance().getLong(KEY_CAN_MSG_TIME + chatId, 0);
    }

    public void setCanMsgTime(String chatId, long canMsgTime) {
        SPUtils.getInstance().put(KEY_CAN_MSG_TIME + chatId, canMsgTime);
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

    /**
     * Replaces the whole cached configuration.
     */
    public void setGroupActiveConfig(GroupActiveConfigurationApi.Result config) {
        SPUtils.getInstance().put(KEY_GROUP_ACTIVE_CONFIG, GsonUtils.toJson(config));
    }

    /** The server's start-up configuration; null before it arrives. */
    public BootInfo getBootInfo() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_BOOT_INFO), BootInfo.class);
    }

    public void setBootInfo(BootInfo bootInfo) {
        // Replaces the whole stored start-up configuration.
        SPUtils.getInstance().put(KEY_BOOT_INFO, GsonUtils.toJson(bootInfo));
    }

    // ---- forwarding ----

    private static final String KEY_LAST_FORWARD = "last_forward_time_";
    /** A member may forward into the same group once in this many ms. */
    private static final long FORWARD_INTERVAL = 5000;

    /**
     * Store server time, as isIntervalOver compares against it.
     */
    public void setLastForwardTime(String chatId, long time) {
        SPUtils.getInstance().put(KEY_LAST_FORWARD + chatId, time);
    }

    /** Whether the last forward into this chat is long enough ago. */
    public boolean isForwardAllowed(String chatId) {
        // With FORWARD_INTERVAL 5000, a forward at 20,000 allows the next into that chat at
        // 25,000.
        return isIntervalOver(KEY_LAST_FORWARD + chatId, FORWARD_INTERVAL);
    }

    /** Whether the server time is at least interval ms past the time stored under the key (0 if none). */
    private static boolean isIntervalOver(String key, long interval) {
        // A key never written reads 0, so the first send or forward into a chat is allowed.
        return TimeUtils.currentServerTime() - SPUtils.getInstance().getLong(key, 0) >= interval;
    }

    /** The signed-in user's profile, as sign-in gave it; null before sign-in. */
    public UserInfoApi.UserInfo getUserInfo() {
        // Built from the stored sign-in data; nothing is fetched from the server.
        LoginModel login = getLoginModel();
        return login == null ? null : new UserInfoApi.UserInfo(login.getUserUID(), login.getNickname(), login.getAvatar());
    }

    /** The largest file that may be sent, in MB, as text; "200" unless configured. */
    public String getMaxFileSize() {
        // The value is text, so callers must parse it; the unit is MB.
        return SPUtils.getInstance().getString(KEY_MAX_FILE_SIZE, "200");
    }

    /** The largest image or video that may be picked, in MB, as text; "200" unless configured. */
    public String getMaxUploadSize() {
        return SPUtils.getInstance().getString(KEY_MAX_UPLOAD_SIZE, "200");
    }

    // Chat input bar and chat screens
    private static final String KEY_FILE_ENABLED = "file_enabled";
    private static final String KEY_IMAGE_ENABLED = "image_enabled";
    private static final String KEY_DETECTION_CONFIG = "detection_config";
    /** Whether the file helper chat is offered; a change is announced on LiveDataBus "showFileHelper". */
    public static boolean fileHelperVisible = true;

    /** Whether the input bar offers sending files; on unless the server's config turned it off. */
    public boolean isFileEnabled() {
        return SPUtils.getInstance().getBoolean(KEY_FILE_ENABLED, true);
    }

    /** Whether the input bar offers sending images and videos. */
    public boolean isImageEnabled() {
        return SPUtils.getInstance().getBoolean(KEY_IMAGE_ENABLED, true);
    }

    /** The addresses the network check tries, comma-separated; the backend by default. */
    public String getDetectionConfig() {
        // Falls back to the base URL at call time, so while no config is stored a base URL change
        // shows here too.
        return SPUtils.getInstance().getString(KEY_DETECTION_CONFIG, getBaseUrl());
    }
}
