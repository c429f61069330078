/*
 * start packs the chat id, group flag, avatar and three booleans into intent extras, and show()
 * displays only the chat id under the search-history title.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.PlainScreenActivity;
import com.obsarex.im.chat.R;

/**
 * Plain form of the chat-history search: the chat it searches.
 */
public class ChatHistoryActivity extends PlainScreenActivity {

    public static void start(Context context, String chatId, boolean isGroup, String avatar, boolean showMembers,
                             boolean disabled, boolean closeSearchUser) {
        context.startActivity(new Intent(context, ChatHistoryActivity.class).putExtra("chatId", chatId)
                .putExtra("isGroup", isGroup).putExtra("avatar", avatar).putExtra("showMembers", showMembers)
                .putExtra("disabled", disabled).putExtra("closeSearchUser", closeSearchUser));
    }

    /** The file helper's history, which has no members to search by. */
    public static void startForFileHelper(Context context, String chatId, boolean isGroup, String avatar, boolean closeSearchUser) {
        // Forces showMembers and disabled to false and passes the rest through unchanged.
        start(context, chatId, isGroup, avatar, false, false, closeSearchUser);
    }

    @Override
    protected void show() {
        // The other extras are carried in the intent but not read here.
        showText(getString(R.string.group_search_history), getIntent().getStringExtra("chatId"));
    }
}
