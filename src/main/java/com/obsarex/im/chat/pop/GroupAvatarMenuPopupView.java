/*
 * Attached menu for a group member's avatar built from a list of titles: setItems copies the
 * titles, and onCreate adds one padded TextView per title to menu_container of the shared
 * message-menu layout. A tap dismisses the menu and, when a listener is set, reports the entry's
 * index and title.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.obsarex.base.utils.DimenUtils;
import com.obsarex.im.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a group member's avatar: one entry per title; a tap reports its position and text.
 */
public class GroupAvatarMenuPopupView extends AttachPopupView {

    private final List<String> items = new ArrayList<>();
    private OnSelectListener listener;

    public GroupAvatarMenuPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Clears and then copies, so a second call replaces the titles rather than adding to them; the
     * entries themselves are built from this list in onCreate.
     */
    public GroupAvatarMenuPopupView setItems(List<String> titles) {
        items.clear();
        items.addAll(titles);
        return this;
    }

    public GroupAvatarMenuPopupView setOnItemSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_menu;
    }

    @Override
    protected void onCreate() {
        LinearLayout container = findViewById(R.id.menu_container);
        int padding = DimenUtils.dp2px(12.0F);
        for (int i = 0; i < items.size(); i++) {
            // Copied into a local that is final in effect, so each click lambda keeps its own
            // index: the third entry reports position 2 and items.get(2).
            int position = i;
            TextView entry = new TextView(getContext());
            entry.setText(items.get(i));
            entry.setPadding(padding, padding / 2, padding, padding / 2);
            entry.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onSelect(position, items.get(position));
                }
            });
            container.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
