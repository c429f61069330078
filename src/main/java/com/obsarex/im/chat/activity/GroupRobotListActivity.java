package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.PlainScreenActivity;
import com.obsarex.im.chat.R;

/**
 * Plain form of a group's robot list: the group it belongs to.
 */
public class GroupRobotListActivity extends PlainScreenActivity {

    public static void start(Context context, String chatId) {
        context.startActivity(new Intent(context, GroupRobotListActivity.class).putExtra("chatId", chatId));
    }

    @Override
    protected void show() {
        // The body is just the chat id of the group.
        showText(getString(R.string.group_robots), getIntent().getStringExtra("chatId"));
    }
}
