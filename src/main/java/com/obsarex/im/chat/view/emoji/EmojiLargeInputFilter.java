package com.obsarex.im.chat.view.emoji;

import android.content.Context;
import android.text.Spanned;

/**
 * The input box's emoji filter: shows emoji codes as images and keeps the text within maxLength
 * characters, an emoji counting as its code's length; input that does not fit is dropped whole.
 */
public class EmojiLargeInputFilter extends EmojiInputFilter {

    private final int maxLength;

    public EmojiLargeInputFilter(Context context, float sizeDp, int maxLength) {
        super(context, sizeDp);
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (dest.length() - (dend - dstart) + (end - start) > maxLength) {
            return "";
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
