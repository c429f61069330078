/*
 * start passes the notice's identifiers, its text and the chosen languages as a JSON string.
 * show() parses that JSON into the adapter's ModifyVO items and shows the text followed by the
 * language contents.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.obsarex.base.activity.PlainScreenActivity;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.TranslateModifyRvNoticeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain form of the notice translation screen: the text to translate and the chosen languages.
 */
public class GroupNoticeTranslateActivity extends PlainScreenActivity {

    /**
     * The languages travel as JSON so that a list of objects fits into a single string extra.
     */
    public static void start(Context context, String chatId, String groupNotice, String noticeId,
                             String channelId, String text, String languagesJson) {
        context.startActivity(new Intent(context, GroupNoticeTranslateActivity.class)
                .putExtra("chatId", chatId).putExtra("groupNotice", groupNotice).putExtra("noticeId", noticeId)
                .putExtra("channelId", channelId).putExtra("text", text).putExtra("languages", languagesJson));
    }

    @Override
    protected void show() {
        // The TypeToken keeps the list's element type, so Gson builds ModifyVO objects rather than
        // generic maps.
        List<TranslateModifyRvNoticeAdapter.ModifyVO> languages = GsonUtils.getGson().fromJson(getIntent().getStringExtra("languages"),
                new TypeToken<List<TranslateModifyRvNoticeAdapter.ModifyVO>>() {
                }.getType());
        List<String> names = new ArrayList<>();
        for (TranslateModifyRvNoticeAdapter.ModifyVO language : languages) {
            names.add(language.getContent());
        }
        // With text "Hello" and languages whose contents are "English" and "French", this shows
        // "Hello", a blank line, then "→ English、French".
        showText(getString(R.string.chat_notice_translate_title),
                getIntent().getStringExtra("text") + "\n\n→ " + String.join("、", names));
    }
}
