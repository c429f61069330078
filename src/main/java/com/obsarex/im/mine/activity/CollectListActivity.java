package com.obsarex.im.mine.activity;

import com.obsarex.base.activity.PlainScreenActivity;
import com.obsarex.im.chat.R;

/**
 * Plain form of the user's collections (favourite messages), opened from a chat.
 */
public class CollectListActivity extends PlainScreenActivity {

    @Override
    protected void show() {
        // The chat id comes from the "chatId" extra set by whoever opens this screen.
        showText(getString(R.string.chat_collect_list_title),
                getString(R.string.chat_collect_list_from, getIntent().getStringExtra("chatId")));
    }
}
