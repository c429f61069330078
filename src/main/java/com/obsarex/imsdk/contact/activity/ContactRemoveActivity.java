package com.obsarex.imsdk.contact.activity;

import com.obsarex.base.activity.PlainScreenActivity;

import cn.obsarex.im.R;

/**
 * Plain form of the screen that removes group members: the members the user's role may remove;
 * for a group call (isGroupCall), the members who may be invited to it.
 */
public class ContactRemoveActivity extends PlainScreenActivity {

    @Override
    protected void show() {
        if (getIntent().getBooleanExtra("isGroupCall", false)) {
            GroupContactActivity.showMembers(this, getString(getIntent().getBooleanExtra("isGroupCallVideo", false)
                    ? R.string.group_call_invite_video : R.string.group_call_invite_voice), Integer.MAX_VALUE);
            return;
        }
        // Without "mGroupRole" the cap is 0, so only members whose role is below 0 are listed.
        GroupContactActivity.showMembers(this, getString(R.string.group_member_remove), getIntent().getIntExtra("mGroupRole", 0));
    }
}
