// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal;

import com.google.gson.Gson;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.model.message.call.CallMemberDTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Groups, by group id.
 */
public class GroupManager {
    private final Map<String, GroupEntity> groups = new HashMap<>();
    private final Map<String, Integer> errors = new HashMap<>();
    private Consumer<GroupEntity> changeListener;

    /**
     * Delivers the group, with its stored members, on the main thread: onGroupInfo, or
     * onGroupError if an error was set for it, or onFail(404, ..) if the group is unknown.
     */
    public void getGroupInfo(String groupId, GroupGetInfoListener l) {
        GroupEntity group;
        Integer error;
        synchronized (this) {
            group = MainThread.copy(groups.get(groupId));
            error = errors.get(groupId);
        }
        if (group != null) {
            List<GroupMember> members = OIM.getInstance().getGroupMemberManager().getMembers(groupId);
            if (!members.isEmpty()) {
                group.setGroupMemberList(members);
                group.setMemberCount(members.size());
            }
        }
        if (l == null) {
            return;
        }
        if (error != null) {
            MainThread.post(() -> l.onGroupError(group, error));
        } else if (group == null) {
            MainThread.post(() -> l.onFail(404, "group not found"));
        } else {
            MainThread.post(() -> l.onGroupInfo(group));
        }
    }

    /** Other side: the group becomes unusable (-1, -2, -4: gone for this user; -3 banned); 0 clears. */
    public synchronized void setGroupError(String groupId, int error) {
        if (error == 0) {
            errors.remove(groupId);
        } else {
            errors.put(groupId, error);
        }
    }

    public void setLocalSendTime(String groupId, long time) {
        update(groupId, g -> g.setLocalSendTime(time));
    }

    public synchronized GroupEntity getGroup(String groupId) {
        return MainThread.copy(groups.get(groupId));
    }

    /** Stores the group (also how the other side creates or changes one). */
    public synchronized void saveGroup(GroupEntity e) {
        if (e != null && e.getGroupId() != null) {
            GroupEntity stored = MainThread.copy(e);
            stored.setGroupMemberList(null);
            groups.put(e.getGroupId(), stored);
            notifyChanged(stored);
        }
    }

    /** Told, on the main thread, of every group saved or changed; the last one set wins. */
    public synchronized void setGroupChangeListener(Consumer<GroupEntity> listener) {
        changeListener = listener;
    }

    private void notifyChanged(GroupEntity g) {
        Consumer<GroupEntity> listener = changeListener;
        if (listener != null) {
            GroupEntity copy = MainThread.copy(g);
            MainThread.post(() -> listener.accept(copy));
        }
    }

    public void setLastForwardTime(String groupId, long time) {
        update(groupId, g -> g.setLastForwardTime(time));
    }

    public void setForbidAll(String groupId, boolean forbidAll) {
        update(groupId, g -> g.setForbidAll(forbidAll));
    }

    synchronized void update(String groupId, Consumer<GroupEntity> change) {
        GroupEntity g = groups.get(groupId);
        if (g != null) {
            change.accept(g);
            notifyChanged(g);
        }
    }

    // ---- group events (the other side) ----

    /**
     * Other side: a group event reaches the members as a system notice (type 100) of this display
     * type, showing text; content is the event's value (a new name, avatar).
     */
    public void sendGroupEvent(String groupId, int displayType, String text, String content) {
        Map<String, String> body = new HashMap<>();
        body.put("text", text);
        body.put("content", content);
        OIM.getInstance().getMessageManager().receiveFromServer(groupId, 1, 100, displayType, new Gson().toJson(body));
    }

    /** Other side: a manager renames the group (event 210). */
    public void renameGroup(String groupId, String name) {
        update(groupId, g -> g.setGroupName(name));
        sendGroupEvent(groupId, 210, "The group name is now " + name, name);
    }

    /**
     * Other side: members are removed from the group; their messages go (event 2044). If the
     * current user is among them, the group is gone for him (-1) and he is told (event 205).
     */
    public void removeMembers(String groupId, String... userIds) {
        OIM.getInstance().getGroupMemberManager().removeMembers(groupId, userIds);
        OIM.getInstance().getMessageManager().deleteMessagesBySenders(groupId, userIds);
        Map<String, Object> body = new HashMap<>();
        body.put("userIds", userIds);
        OIM.getInstance().getMessageManager().receiveFromServer(groupId, 1, 100, 2044, new Gson().toJson(body));
        if (Arrays.asList(userIds).contains(OIM.getInstance().getCurrentUid())) {
            setGroupError(groupId, -1);
            sendGroupEvent(groupId, 205, "You were removed from the group", null);
        }
    }

    /** The user leaves the group: he is no longer a member, and for him the group is gone (-1). */
    public void leaveGroup(String groupId, String userId) {
        OIM.getInstance().getGroupMemberManager().removeMembers(groupId, userId);
        if (userId.equals(OIM.getInstance().getCurrentUid())) {
            setGroupError(groupId, -1);
        }
    }

    /** Other side: the owner dissolves the group; it is gone (-2) and the members are told (event 216). */
    public void dissolveGroup(String groupId) {
        setGroupError(groupId, -2);
        sendGroupEvent(groupId, 216, "The group was dissolved", null);
    }

    /** Other side: a member's role changes (0 member, 1 admin, 2 owner; event 206). */
    public void setMemberRole(String groupId, String userId, int role) {
        GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(groupId, userId);
        if (member != null) {
            member.setRole(role);
            OIM.getInstance().getGroupMemberManager().saveMember(groupId, member);
        }
        if (userId.equals(OIM.getInstance().getCurrentUid())) {
            update(groupId, g -> g.setUserGroupRole(role));
        }
        sendGroupEvent(groupId, 206, "A member's role changed", null);
    }

    /**
     * Other side: a group call event (type 20): action 1 started, 11 ended, 9 or 10 members
     * joined, 3, 4, 5, 7 or 12 members left; callType 1 voice, 2 video.
     */
    public void sendCallEvent(String groupId, int action, String callId, int callType, List<CallMemberDTO> members,
                              List<CallMemberDTO> changedMembers) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("callId", callId);
        body.put("callType", callType);
        body.put("action", action);
        body.put("members", members);
        body.put("changedMembers", changedMembers);
        OIM.getInstance().getMessageManager().receiveFromServer(groupId, 1, 20, 0, new Gson().toJson(body));
    }

    /** Other side: a manager lets only managers call (event 234), or everybody again (2341). */
    public void setNetCall(String groupId, boolean managersOnly) {
        update(groupId, g -> g.setNetCall(managersOnly));
        sendGroupEvent(groupId, managersOnly ? 234 : 2341, managersOnly ? "Only managers may call" : "Everybody may call", null);
    }
}
