package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The pinned messages of a group shown in the bar above its chat, newest first.
 */
public class GroupMsgTopListSuspensionApi implements IRequestApi {

    private String userUid;
    private String groupId;

    @Override
    public String getApi() {
        // This answers only what the bar shows, not the full list of GroupMsgTopListApi.
        return "group/msg/top/suspension";
    }

    public GroupMsgTopListSuspensionApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupMsgTopListSuspensionApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
