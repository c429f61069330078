/*
 * start writes the chat id, role and eight boolean group settings into the intent, pairing each
 * setting with its key by index. show() reads each key back, defaulting to false, and lists them
 * one per line under the group-management title.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.PlainScreenActivity;
import com.obsarex.im.chat.R;

/**
 * Plain form of the group management screen: the group's settings as the caller passed them.
 */
public class GroupChatManageActivity extends PlainScreenActivity {

    /**
     * The same array names the extras in start and reads them in show. A new flag must be added
     * here and in start's values array at the same index.
     */
    private static final String[] FLAGS = {"isMsgNoPromt", "isPrivateChat", "isNeedVerify", "isNetCall",
            "isMessageInform", "isShowHistory", "isShowQrCode", "isActiveEnabled"};

    public static void start(Context context, String chatId, int groupRole, boolean isMsgNoPromt, boolean isPrivateChat,
                             boolean isNeedVerify, boolean isNetCall, boolean isMessageInform, boolean isShowHistory,
                             boolean isShowQrCode, boolean isActiveEnabled) {
        boolean[] values = {isMsgNoPromt, isPrivateChat, isNeedVerify, isNetCall, isMessageInform, isShowHistory, isShowQrCode, isActiveEnabled};
        Intent intent = new Intent(context, GroupChatManageActivity.class).putExtra("chatId", chatId).putExtra("groupRole", groupRole);
        // Loops over FLAGS.length, so values must hold at least that many entries or indexing
        // fails.
        for (int i = 0; i < FLAGS.length; i++) {
            intent.putExtra(FLAGS[i], values[i]);
        }
        context.startActivity(intent);
    }

    @Override
    protected void show() {
        StringBuilder text = new StringBuilder();
        for (String flag : FLAGS) {
            // Each line reads like "isNetCall: true", and a key missing from the intent prints
            // false.
            text.append(flag).append(": ").append(getIntent().getBooleanExtra(flag, false)).append('\n');
        }
        showText(getString(R.string.group_manage), text);
    }
}
