package com.obsarex.base.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel of two children: a header, always shown, and a content that a tap on the header opens
 * and closes.
 */
public class ExpandPanelLayout extends LinearLayout {

    private OnStatusChangeListener statusChangeListener;

    public ExpandPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getContentLayout().setVisibility(GONE);
        getHeaderLayout().setOnClickListener(v -> {
            if (isOpen()) {
                hide(true);
            } else {
                show();
            }
        });
    }

    public View getHeaderLayout() {
        return getChildAt(0);
    }

    public View getContentLayout() {
        return getChildAt(1);
    }

    public boolean isOpen() {
        return getContentLayout().getVisibility() == VISIBLE;
    }

    public void show() {
        getContentLayout().setVisibility(VISIBLE);
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(true);
        }
    }

    /** Closes the content; notify tells the listener. */
    public void hide(boolean notify) {
        getContentLayout().setVisibility(GONE);
        if (notify && statusChangeListener != null) {
            statusChangeListener.onStatusChanged(false);
        }
    }

    public void setStatusChangeListener(OnStatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(boolean open);
    }
}
