package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The chat's scheduled deletion: after how many days its messages are deleted (0 off).
 */
public class ScheduleGetInfoApi implements IRequestApi {

    private String userUid;
    private String chatId;
    /**
     * Defaults to 0, a single chat, when setChatType is not called.
     */
    private int chatType;

    @Override
    public String getApi() {
        return "chat/schedule/get";
    }

    public ScheduleGetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ScheduleGetInfoApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    /** 1 for a group, 0 for a single chat. */
    public ScheduleGetInfoApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public static class Response {

        /**
         * 0 when deletion is off, otherwise the day count, e.g. 7.
         */
        private int days;

        public int getDays() {
            return days;
        }
    }
}
