/*
 * Request parameters for deleting members' messages in a group: the acting user, the group and the
 * chosen members. They are set through chaining setters before the request is sent to the path
 * from getApi.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * A group manager deletes all messages that the members sent in the group.
 */
public class GroupDeleteGroupMemberHistoryApi implements IRequestApi {

    private String userUid;
    private String groupId;
    /**
     * One id per member whose messages are deleted; the list reference is stored as given.
     */
    private List<String> memberIds;

    @Override
    public String getApi() {
        return "group/member/history/delete";
    }

    public GroupDeleteGroupMemberHistoryApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupDeleteGroupMemberHistoryApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupDeleteGroupMemberHistoryApi setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
        return this;
    }
}
