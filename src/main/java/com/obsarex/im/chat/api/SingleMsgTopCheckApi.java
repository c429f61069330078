package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * How a message of a one-to-one chat is pinned, for the long-press menu.
 */
public class SingleMsgTopCheckApi implements IRequestApi {

    private String userUid;
    private String chatId;
    /**
     * The key is sMsgId; the server reads it under this exact name.
     */
    private String sMsgId;

    @Override
    public String getApi() {
        return "single/msg/top/check";
    }

    public SingleMsgTopCheckApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /** The peer's uid. */
    public SingleMsgTopCheckApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public SingleMsgTopCheckApi setSMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
        return this;
    }

    /**
     * type: 1 or 3 pinned for everyone, 2 pinned for me, anything else not pinned.
     */
    public static class Response {

        /**
         * Integer, not int, so an answer without type leaves it null, which counts as not pinned.
         */
        private Integer type;

        public Integer getType() {
            return type;
        }
    }
}
