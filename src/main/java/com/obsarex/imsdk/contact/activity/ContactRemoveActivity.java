package com.obsarex.imsdk.contact.activity;

import com.obsarex.base.activity.PlainScreenActivity;

import cn.obsarex.im.R;

/**
 * Plain form of the screen that removes group members: the members the user's role may remove.
 */
public class ContactRemoveActivity extends PlainScreenActivity {

    @Override
    protected void show() {
        GroupContactActivity.showMembers(this, getString(R.string.group_member_remove), getIntent().getIntExtra("mGroupRole", 0));
    }
}
