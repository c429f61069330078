package com.obsarex.im.chat.activity;

import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;

/**
 * The group the group-screen tests work in: "Hikers", with the signed-in Alice (10001) in the
 * given role and Bob (10002) as a member.
 */
final class GroupSeed {
    static final String GROUP = "g1";
    static final String ME = "10001";

    /**
     * The given role is set both as the group's userGroupRole and as the signed-in member's role,
     * so the two always match.
     */
    static GroupEntity seed(int myRole) {
        // Clears the local store so each test sees only this group and its two members.
        OIM.getInstance().reset();
        GroupEntity group = new GroupEntity();
        group.setGroupId(GROUP);
        group.setGroupName("Hikers");
        group.setUserGroupRole(myRole);
        group.setIsShowQrCode(true);
        OIM.getInstance().getGroupManager().saveGroup(group);
        member(ME, "Alice", myRole);
        member("10002", "Bob", 0);
        return group;
    }

    private static void member(String uid, String name, int role) {
        GroupMember member = new GroupMember();
        member.setUserUid(uid);
        member.setUserNickname(name);
        member.setRole(role);
        OIM.getInstance().getGroupMemberManager().saveMember(GROUP, member);
    }
}
