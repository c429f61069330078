package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The pinned messages of a one-to-one chat, newest first.
 */
public class SingleMsgTopListSuspensionApi implements IRequestApi {

    private String userUid;
    private String chatId;
    /**
     * Defaults to 0, the bar above the chat, so the full list needs setType(1).
     */
    private int type;

    @Override
    public String getApi() {
        return "single/msg/top/list";
    }

    public SingleMsgTopListSuspensionApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /** The peer's uid. */
    public SingleMsgTopListSuspensionApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    /** 0 for the bar above the chat, 1 for the full list. */
    public SingleMsgTopListSuspensionApi setType(int type) {
        this.type = type;
        return this;
    }
}
