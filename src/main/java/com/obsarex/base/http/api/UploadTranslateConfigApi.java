/*
 * One builder per chat carries the chat's identity (user uid, chat type, chat id, translate id)
 * and two mirrored groups of fields: send and receive, each with a channel code and name, a
 * language code and name, and an open flag. Every setter returns this, so a single chain fills the
 * whole request before it is sent to "translate/config/upload".
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Saves one chat's translation settings, both the receive side and the send side, on the server.
 */
public class UploadTranslateConfigApi implements IRequestApi {

    /**
     * The user who owns the settings, matching the uid that the translate-text request uses.
     */
    private String uid;
    /**
     * An int code for the kind of chat; this builder does not check its values.
     */
    private int chatType;
    private String chatId;
    private String translateId;
    /**
     * The send group (channel, language, open flag) mirrors the receive group below field for
     * field; keep both groups in step when adding a field.
     */
    private String sendChannelCode;
    /**
     * Both the code and a display name are sent for the channel, so each pair should be set from
     * the same chosen entry.
     */
    private String sendChannelName;
    private String sendLanguageCode;
    private String sendLanguageName;
    /**
     * An int flag for the send side; if never set it goes out as 0, so set it on purpose even when
     * only the receive side changes.
     */
    private int sendOpen;
    private String receiveChannelCode;
    private String receiveChannelName;
    private String receiveLanguageCode;
    private String receiveLanguageName;
    /**
     * Like sendOpen, this goes out as 0 if never set.
     */
    private int receiveOpen;

    @Override
    public String getApi() {
        return "translate/config/upload";
    }

    /**
     * Strings that are not set stay null; no setter checks for null or empty input.
     */
    public UploadTranslateConfigApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public UploadTranslateConfigApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public UploadTranslateConfigApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public UploadTranslateConfigApi setTranslateId(String translateId) {
        this.translateId = translateId;
        return this;
    }

    public UploadTranslateConfigApi setSendChannelCode(String sendChannelCode) {
        this.sendChannelCode = sendChannelCode;
        return this;
    }

    public UploadTranslateConfigApi setSendChannelName(String sendChannelName) {
        this.sendChannelName = sendChannelName;
        return this;
    }

    public UploadTranslateConfigApi setSendLanguageCode(String sendLanguageCode) {
        this.sendLanguageCode = sendLanguageCode;
        return this;
    }

    public UploadTranslateConfigApi setSendLanguageName(String sendLanguageName) {
        this.sendLanguageName = sendLanguageName;
        return this;
    }

    public UploadTranslateConfigApi setSendOpen(int sendOpen) {
        this.sendOpen = sendOpen;
        return this;
    }

    public UploadTranslateConfigApi setReceiveChannelCode(String receiveChannelCode) {
        this.receiveChannelCode = receiveChannelCode;
        return this;
    }

    public UploadTranslateConfigApi setReceiveChannelName(String receiveChannelName) {
        this.receiveChannelName = receiveChannelName;
        return this;
    }

    public UploadTranslateConfigApi setReceiveLanguageCode(String receiveLanguageCode) {
        this.receiveLanguageCode = receiveLanguageCode;
        return this;
    }

    public UploadTranslateConfigApi setReceiveLanguageName(String receiveLanguageName) {
        this.receiveLanguageName = receiveLanguageName;
        return this;
    }

    public UploadTranslateConfigApi setReceiveOpen(int receiveOpen) {
        this.receiveOpen = receiveOpen;
        return this;
    }
}
