package com.obsarex.jimsdk.jetim.task.buss;

import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.concurrent.Callable;

/**
 * Fetches one group member from the IM server; blocks, so call it off the main thread.
 */
public class GroupGetMemberInfoTaskSync implements Callable<GroupMember> {

    private final String groupId;
    private final String userId;

    public GroupGetMemberInfoTaskSync(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    public GroupMember call() throws Exception {
        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(groupId, userId);
        // An absent member becomes an exception, so call() never returns null. Through a Future,
        // it surfaces as an ExecutionException.
        if (member == null) {
            throw new Exception("member " + userId + " not found in group " + groupId);
        }
        return member;
    }
}
