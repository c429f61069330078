package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Deletes a shortcut link from a chat's link bar; answers whether it was deleted.
 */
public class ChatLinkDeleteApi implements IRequestApi {

    /**
     * The field names form the request keys, so renaming a field changes what the server receives.
     */
    private String userUid;
    private String chatId;
    private String linkId;
    /**
     * Left unset, chatType is 0, which is neither a group nor a single chat.
     */
    private int chatType;

    @Override
    public String getApi() {
        return "chat/link/delete";
    }

    public ChatLinkDeleteApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkDeleteApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ChatLinkDeleteApi setLinkId(String linkId) {
        this.linkId = linkId;
        return this;
    }

    /** 2 for a group, 1 for a single chat. */
    public ChatLinkDeleteApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }
}
