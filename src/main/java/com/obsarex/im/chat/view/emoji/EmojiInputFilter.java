package com.obsarex.im.chat.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.obsarex.im.chat.R;

/**
 * Shows the emoji codes of a text (e.g. "[joy]") as their images, at the given size in dp.
 * Text set on a TextView passes through its filters, so rows show images, not codes.
 */
public class EmojiInputFilter implements InputFilter {

    /** The codes, parallel to emojiResIds. */
    public static String[] emojiTexts = {"[joy]", "[heart_eyes]", "[sweat_smile]", "[yum]",
            "[scream]", "[smirk]", "[sob]"};
    /**
     * emojiTexts[i] shows emojiResIds[i], so the two arrays must keep the same length and order.
     */
    public static int[] emojiResIds = {R.drawable.e_02_joy, R.drawable.e_03_heart_eyes,
            R.drawable.e_04_sweat_smile, R.drawable.e_07_yum, R.drawable.e_12_scream,
            R.drawable.e_14_smirk, R.drawable.e_23_sob};

    private final Context context;
    private final int sizePx;

    public EmojiInputFilter(Context context, float sizeDp) {
        this.context = context;
        this.sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        SpannableStringBuilder text = null;
        // Positions in plain are counted from start. The builder holds the same range, so span
        // positions line up.
        String plain = source.subSequence(start, end).toString();
        for (int i = 0; i < emojiTexts.length; i++) {
            int from = plain.indexOf(emojiTexts[i]);
            while (from >= 0) {
                // The builder is made only at the first match; with none, null is returned.
                if (text == null) {
                    text = new SpannableStringBuilder(source, start, end);
                }
                Drawable drawable = ContextCompat.getDrawable(context, emojiResIds[i]);
                // The bounds set the drawn size of the ImageSpan, sizePx square.
                drawable.setBounds(0, 0, sizePx, sizePx);
                // Exclusive on both sides, so text typed next to an emoji does not join its span.
                text.setSpan(new ImageSpan(drawable), from, from + emojiTexts[i].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so the loop ends and codes do not overlap.
                from = plain.indexOf(emojiTexts[i], from + emojiTexts[i].length());
            }
        }
        // null keeps the source as it is
        return text;
    }
}
