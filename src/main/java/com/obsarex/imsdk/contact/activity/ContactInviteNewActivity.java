package com.obsarex.imsdk.contact.activity;

import com.obsarex.base.activity.PlainScreenActivity;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;

import cn.obsarex.im.R;

/**
 * Plain form of the invite screen: the group invited to, and whether an admin must approve.
 */
public class ContactInviteNewActivity extends PlainScreenActivity {

    @Override
    protected void show() {
        GroupEntity group = OIM.getInstance().getGroupManager().getGroup(getIntent().getStringExtra("mChatId"));
        String text = group == null ? "" : group.getGroupName();
        if (getIntent().getBooleanExtra("needVerify", false)) {
            text += "\n" + getString(R.string.group_invite_need_verify);
        }
        showText(getString(R.string.group_member_add), text);
    }
}
