/*
 * A LinearLayout that keeps a caller-supplied height in a public field; measuring, layout and
 * visibility changes are all left to LinearLayout.
 */
package com.obsarex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmojiPateLayout extends LinearLayout {

    public int height;

    /**
     * Stores the value as given, without requesting a new layout or redraw.
     */
    public void setHeight(int height){
        this.height = height;
    }

    @Override
    public void setVisibility(int visibility){
        super.setVisibility(visibility);
    }

    public EmojiPateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiPateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiPateLayout(Context context) {
        super(context);
    }
}
