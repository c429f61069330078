// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal;

import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Group members, by group id and user uid.
 */
public class GroupMemberManager {
    private final Map<String, Map<String, GroupMember>> members = new HashMap<>();

    public synchronized GroupMember getGroupMember(String groupId, String userId) {
        Map<String, GroupMember> group = members.get(groupId);
        return group == null ? null : MainThread.copy(group.get(userId));
    }

    public void getGroupMembers(String groupId, GroupGetMemberListener l) {
        List<GroupMember> list = getMembers(groupId);
        if (l != null) {
            MainThread.post(() -> l.onSuccess(list));
        }
    }

    /** Stores the member (also how the other side adds or changes one). */
    public synchronized void saveMember(String groupId, GroupMember m) {
        if (groupId == null || m == null || m.getUserUid() == null) {
            return;
        }
        members.computeIfAbsent(groupId, k -> new LinkedHashMap<>()).put(m.getUserUid(), MainThread.copy(m));
    }

    /** The members leave the group (GroupManager.removeMembers, the other side). */
    synchronized void removeMembers(String groupId, String... userIds) {
        Map<String, GroupMember> group = members.get(groupId);
        if (group != null) {
            for (String userId : userIds) {
                group.remove(userId);
            }
        }
    }

    synchronized List<GroupMember> getMembers(String groupId) {
        List<GroupMember> list = new ArrayList<>();
        Map<String, GroupMember> group = members.get(groupId);
        if (group != null) {
            for (GroupMember m : group.values()) {
                list.add(MainThread.copy(m));
            }
        }
        return list;
    }
}
