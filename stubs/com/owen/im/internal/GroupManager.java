// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal;

import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;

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
}
