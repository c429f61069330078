package com.obsarex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsarex.im.chat.R;

/**
 * The group call panel above a chat: a header that says which call is on, and below it the
 * members and the join button, shown while the panel is open. Tapping the header opens or closes
 * it.
 */
public class ChatCallPanelView extends LinearLayout {

    public interface StatusChangeListener {
        void onStatusChanged(boolean open);
    }

    private final View headerLayout;
    private final View contentLayout;
    private StatusChangeListener statusChangeListener;

    public ChatCallPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated unattached and then added, so the header comes first and the content below it
        // in the vertical layout.
        headerLayout = LayoutInflater.from(context).inflate(R.layout.layout_chat_call_panel_header, this, false);
        contentLayout = LayoutInflater.from(context).inflate(R.layout.layout_chat_call_panel_content, this, false);
        addView(headerLayout);
        addView(contentLayout);
        // The panel starts closed.
        contentLayout.setVisibility(GONE);
        // The content's visibility is the open state; there is no separate flag, so a tap flips
        // whatever is shown.
        headerLayout.setOnClickListener(v -> setOpen(contentLayout.getVisibility() != VISIBLE));
    }

    public void setStatusChangeListener(StatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    /** Closes the panel; the plain panel does not animate. */
    public void hide(boolean animate) {
        // animate is ignored. The listener hears "closed" even when the panel already was.
        setOpen(false);
    }

    /**
     * The listener is called on every call, whether or not the state changed.
     */
    private void setOpen(boolean open) {
        contentLayout.setVisibility(open ? VISIBLE : GONE);
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(open);
        }
    }
}
