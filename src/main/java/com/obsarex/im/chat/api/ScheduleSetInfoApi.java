package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Sets the chat's scheduled deletion to 1, 7 or 30 days, or off with 0.
 */
public class ScheduleSetInfoApi implements IRequestApi {

    private String userUid;
    private String chatId;
    /**
     * Passed on as given, e.g. 7 for a week or 0 to turn deletion off.
     */
    private int days;
    /**
     * Defaults to 0, a single chat, when setChatType is not called.
     */
    private int chatType;

    @Override
    public String getApi() {
        return "chat/schedule/set";
    }

    public ScheduleSetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ScheduleSetInfoApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ScheduleSetInfoApi setDays(int days) {
        this.days = days;
        return this;
    }

    /** 1 for a group, 0 for a single chat. */
    public ScheduleSetInfoApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }
}
