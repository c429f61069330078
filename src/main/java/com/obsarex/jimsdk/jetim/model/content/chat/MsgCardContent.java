/*
 * Holds the shared user's id, nickname and avatar for a contact card; the constructor sets them
 * once, and they are only read afterward.
 */
package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Contact card (type 6): the shared user.
 */
public class MsgCardContent extends MsgBaseContent {

    private String userId;
    private String nickName;
    private String avatar;

    public MsgCardContent(String userId, String nickName, String avatar) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
