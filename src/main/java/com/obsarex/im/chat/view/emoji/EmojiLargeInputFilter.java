package com.obsarex.im.chat.view.emoji;

import android.content.Context;
import android.text.Spanned;

/**
 * The input box's emoji filter: shows emoji codes as images and keeps the text within maxLength
 * characters, an emoji counting as its code's length; of input that does not fit, what fits is
 * kept, and an emoji code is kept whole or not at all.
 */
public class EmojiLargeInputFilter extends EmojiInputFilter {

    private final int maxLength;

    public EmojiLargeInputFilter(Context context, float sizeDp, int maxLength) {
        super(context, sizeDp);
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The free space once the replaced part is gone. With maxLength 10, dest at 8 and 2 chars
        // being replaced, room is 4.
        int room = maxLength - (dest.length() - (dend - dstart));
        if (end - start <= room) {
            return super.filter(source, start, end, dest, dstart, dend);
        }
        // keeps what fits, without the start of an emoji code that does not
        String plain = source.subSequence(start, end).toString();
        // With no room, nothing is kept.
        int keep = Math.max(room, 0);
        for (String code : emojiTexts) {
            // With room 4 and the source "ab[joy]", "[joy]" starts at 2 and would end at 7, so
            // keep drops to 2 and "ab" is kept.
            int from = plain.lastIndexOf(code, keep - 1);
            if (from >= 0 && from + code.length() > keep) {
                keep = from;
            }
        }
        CharSequence kept = super.filter(source, start, start + keep, dest, dstart, dend);
        // The parent returns null when the kept part holds no code, so the cut text itself is
        // returned.
        return kept != null ? kept : source.subSequence(start, start + keep);
    }
}
