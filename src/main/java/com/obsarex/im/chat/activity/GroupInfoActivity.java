/*
 * Starts the screen with a group's id, name and avatar, and shows the name as the title with the
 * id as the text.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.PlainScreenActivity;

/**
 * Plain form of the group info screen: the group's name and id.
 */
public class GroupInfoActivity extends PlainScreenActivity {

    public static void start(Context context, String chatId, String groupName, String avatar) {
        context.startActivity(new Intent(context, GroupInfoActivity.class)
                .putExtra("chatId", chatId).putExtra("groupName", groupName).putExtra("avatar", avatar));
    }

    @Override
    protected void show() {
        // The avatar extra is passed in but not displayed.
        showText(getIntent().getStringExtra("groupName"), getIntent().getStringExtra("chatId"));
    }
}
