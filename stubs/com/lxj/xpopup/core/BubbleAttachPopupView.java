// Stand-in for XPopup (not served here): an attached popup in a coloured bubble; the plain dialog
// draws no arrow.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class BubbleAttachPopupView extends AttachPopupView {
    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        // This colours the whole popup view. XPopup colours only the bubble.
        setBackgroundColor(color);
        return this;
    }

    /** The bubble's arrow is not drawn by the plain dialog. */
    public BubbleAttachPopupView setArrowHeight(int height) {
        return this;
    }

    /** The bubble's arrow is not drawn by the plain dialog. */
    public BubbleAttachPopupView setArrowWidth(int width) {
        return this;
    }
}
