package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Pins a group message or cancels its pin.
 */
public class GroupMsgTopApi implements IRequestApi {

    private String userUid;
    private String groupId;
    private String msgId;
    /**
     * Left unset, topType is 0, which matches none of the four actions.
     */
    private int topType;

    @Override
    public String getApi() {
        return "group/msg/top";
    }

    public GroupMsgTopApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupMsgTopApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /** The message's server id. */
    public GroupMsgTopApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    /** 1 pin for everyone, 2 pin for me, 3 cancel the pin for everyone, 4 cancel my pin. */
    public GroupMsgTopApi setTopType(int topType) {
        this.topType = topType;
        return this;
    }
}
