package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Pins a message of a one-to-one chat or cancels its pin.
 */
public class SingleMsgTopApi implements IRequestApi {

    /**
     * The fields are the request's parameters, sent under their own names.
     */
    private String userUid;
    private String chatId;
    private String msgId;
    /**
     * Starts at 0, which is none of the four actions, so setTopType must always be called.
     */
    private int topType;

    @Override
    public String getApi() {
        return "single/msg/top";
    }

    public SingleMsgTopApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /** The peer's uid. */
    public SingleMsgTopApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    /** The message's server id. */
    public SingleMsgTopApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    /** 1 pin for everyone, 2 pin for me, 3 cancel the pin for everyone, 4 cancel my pin. */
    public SingleMsgTopApi setTopType(int topType) {
        this.topType = topType;
        return this;
    }
}
