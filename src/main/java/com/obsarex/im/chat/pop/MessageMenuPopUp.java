package com.obsarex.im.chat.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.obsarex.base.utils.DimenUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.MessageMenu;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;

/**
 * The long-press menu of a message: one entry per item of MessageMenu, and a pin entry added once
 * the server has said how the message is pinned. A tap closes the menu and reports the action.
 */
public class MessageMenuPopUp extends BubbleAttachPopupView {

    public interface OnMenuClickListener {
        void onMenuClick(BaseMessageHolder holder, int action);
    }

    private final int groupRole;
    private final BaseMessageHolder holder;
    private OnMenuClickListener listener;
    /**
     * Set in onCreate. Until then showTopMenu adds nothing.
     */
    private LinearLayout container;

    /**
     * The view type, sender, keyboard state and height place the original bubble; the dialog that
     * shows it here needs only the holder and the role.
     */
    public MessageMenuPopUp(@NonNull Context context, int itemViewType, boolean isMeSend, boolean isGroup,
                            int groupRole, boolean softInputVisible, int softKeyboardHeight, BaseMessageHolder holder) {
        super(context);
        this.groupRole = groupRole;
        this.holder = holder;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_menu;
    }

    @Override
    protected void onCreate() {
        container = findViewById(R.id.menu_container);
        // Entries follow MessageMenu's order. The pin entry, if any, is appended after them.
        for (MessageMenu.Item item : MessageMenu.getInstance().getItems()) {
            addEntry(getContext().getString(item.titleRes), () -> {
                if (listener != null) {
                    listener.onMenuClick(holder, item.action);
                }
            });
        }
    }

    /**
     * Adds the pin entry. topType is how the message is pinned now (1 or 3 for everyone, 2 for me);
     * its title follows what the chat screen does when it is tapped.
     */
    public void showTopMenu(boolean show, boolean isGroup, Integer topType, Runnable onClick) {
        // A call made before onCreate drops the pin entry instead of deferring it.
        if (!show || container == null) {
            return;
        }
        // Single chats count as managed, as do roles 1 and 2, matching MessageTopPopup.
        boolean manager = !isGroup || groupRole == 1 || groupRole == 2;
        int title;
        // && binds before ||, so this reads "topType 2, or topType 3 for a non-manager". topType
        // must not be null, because the comparison unboxes it.
        if (topType == 2 || topType == 3 && !manager) {
            title = R.string.chat_message_menu_cancel_top;
        } else if (topType == 1 || topType == 3) {
            title = manager ? R.string.group_msg_top_all_cancel : R.string.chat_message_menu_top;
        } else {
            title = R.string.chat_message_menu_top;
        }
        addEntry(getContext().getString(title), onClick);
    }

    private void addEntry(String title, Runnable onClick) {
        TextView entry = new TextView(getContext());
        entry.setText(title);
        // The text is white; the group avatar menu uses the same layout but leaves the text colour
        // unset.
        entry.setTextColor(Color.WHITE);
        // 12dp at the sides and 6dp at the top and bottom, as in GroupAvatarMenuPopupView.
        int padding = DimenUtils.dp2px(12.0F);
        entry.setPadding(padding, padding / 2, padding, padding / 2);
        entry.setOnClickListener(v -> {
            // The menu closes before the action runs.
            dismiss();
            onClick.run();
        });
        container.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
