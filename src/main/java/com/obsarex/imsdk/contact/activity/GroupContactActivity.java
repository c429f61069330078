package com.obsarex.imsdk.contact.activity;

import com.obsarex.base.activity.PlainScreenActivity;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.R;

/**
 * Plain form of a group's member list (operateType 1: choose whom to hand the group to): the
 * members' names.
 */
public class GroupContactActivity extends PlainScreenActivity {

    @Override
    protected void show() {
        String title = getString(getIntent().getIntExtra("operateType", 0) == 1
                ? R.string.group_setting_quit_pop_message_master_confirm : R.string.group_members);
        // Integer.MAX_VALUE lets any role pass the role check.
        showMembers(this, title, Integer.MAX_VALUE);
    }

    /** Shows the names of the group's members whose role is below maxRole, but for those already invited. */
    static void showMembers(PlainScreenActivity screen, String title, int maxRole) {
        OIM.getInstance().getGroupMemberManager().getGroupMembers(screen.getIntent().getStringExtra("mChatId"), new GroupGetMemberListener() {
            @Override
            public void onSuccess(List<GroupMember> members) {
                List<String> names = new ArrayList<>();
                // Without the "invitedContactIds" extra no member is left out as invited.
                List<String> invited = screen.getIntent().getStringArrayListExtra("invitedContactIds");
                for (GroupMember member : members) {
                    // The role check is strict: a member whose role equals maxRole is not listed.
                    if (member.getRole() < maxRole && (invited == null || !invited.contains(member.getUserUid()))) {
                        names.add(member.getRealSendName());
                    }
                }
                // With no matching members the text is empty under the title.
                screen.showText(title, String.join("\n", names));
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                // On failure the server's message shows under the same title.
                screen.showText(title, errorMsg);
            }
        });
    }
}
