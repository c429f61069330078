package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.PlainScreenActivity;
import com.obsarex.im.chat.R;

/**
 * Plain form of the screen for the user's nickname in a group: the current nickname.
 */
public class GroupNickActivity extends PlainScreenActivity {

    public static void start(Context context, String chatId, String nickname, boolean isSingle) {
        context.startActivity(new Intent(context, GroupNickActivity.class)
                .putExtra("chatId", chatId).putExtra("nickname", nickname).putExtra("isSingle", isSingle));
    }

    @Override
    protected void show() {
        // Shows the nickname passed to start, not one read again here.
        showText(getString(R.string.group_my_nickname), getIntent().getStringExtra("nickname"));
    }
}
