package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Adds a shortcut link to a chat's link bar, or changes the one with linkId; answers the saved link.
 */
public class ChatLinkSaveApi implements IRequestApi {

    private String userUid;
    private String chatId;
    /**
     * Left unset, chatType is 0, which is neither a group nor a single chat.
     */
    private int chatType;
    /**
     * linkId decides the action: empty adds a new link, an existing link's id changes that link.
     */
    private String linkId;
    private String name;
    private String url;

    @Override
    public String getApi() {
        return "chat/link/save";
    }

    public ChatLinkSaveApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkSaveApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    /** 2 for a group, 1 for a single chat. */
    public ChatLinkSaveApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    /** Empty to add a link. */
    public ChatLinkSaveApi setLinkId(String linkId) {
        this.linkId = linkId;
        return this;
    }

    public ChatLinkSaveApi setName(String name) {
        this.name = name;
        return this;
    }

    public ChatLinkSaveApi setUrl(String url) {
        this.url = url;
        return this;
    }
}
