package com.obsarex.base.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Marks a search keyword in a text.
 */
public class SearchTextLightHelper {

    /**
     * The text with every occurrence of keyword (case ignored) coloured; the plain text when there
     * is no keyword.
     */
    public static CharSequence highlight(Context context, String text, String keyword) {
        // Empty or null text or keyword returns the text unchanged, with no spans.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        // Both sides are lowercased with Locale.ROOT, so matching ignores case the same way on
        // every device locale.
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int color = context.getResources().getColor(android.R.color.holo_blue_dark, null);
        // The search resumes after each match, so matches never overlap: "aa" in "aaa" marks only
        // the first two characters.
        for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            // A new span per match; setting one span object again would move it rather than add
            // it.
            result.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
