package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;

/**
 * Asks before messages are deleted, with a "delete for everyone" box where that is allowed: the
 * setting allows it, the message has reached the server, and it is my own, or the chat is a
 * single chat, or I manage the group.
 */
public class MessageDeleteConfirmPopup extends CenterPopupView {

    public interface OnConfirmClickListener {
        void onConfirm(boolean deleteBoth);
    }

    private final boolean canDeleteBoth;
    private final boolean isGroup;
    private OnConfirmClickListener listener;

    public MessageDeleteConfirmPopup(@NonNull Context context, boolean canDeleteBoth, boolean isMeSend, boolean isGroup,
                                     int role) {
        super(context);
        this.isGroup = isGroup;
        // All three conditions must hold: the caller allows it, the setting is on, and the sender,
        // chat kind or role allows it. Roles 1 and 2 count as managers. Example: someone else's
        // group message with role 0 gives false.
        this.canDeleteBoth = canDeleteBoth && SpManager.getInstance().isDeleteBothEnabled()
                && (isMeSend || !isGroup || role == 1 || role == 2);
    }

    /**
     * Several selected messages: they may be anyone's, so in a group only a manager may delete
     * them for everyone.
     */
    public MessageDeleteConfirmPopup(@NonNull Context context, boolean canDeleteBoth, boolean isGroup, int role) {
        // isMeSend is false here, so in a group only roles 1 and 2 keep the box.
        this(context, canDeleteBoth, false, isGroup, role);
    }

    /** The file helper's own messages. */
    public MessageDeleteConfirmPopup(@NonNull Context context, boolean canDeleteBoth) {
        // isMeSend is true and the chat is single, so only the caller's flag and the setting
        // decide.
        this(context, canDeleteBoth, true, false, 0);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_delete_confirm;
    }

    @Override
    protected void onCreate() {
        CheckBox both = findViewById(R.id.pop_delete_both_cb);
        both.setVisibility(canDeleteBoth ? View.VISIBLE : View.GONE);
        // The box reads "for all" in a group and "for both" in a single chat.
        both.setText(isGroup ? R.string.chat_message_delete_for_all : R.string.chat_message_delete_for_both);
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.pop_confirm_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // When the box is hidden, the result is false even if the box was checked.
                listener.onConfirm(canDeleteBoth && both.isChecked());
            }
        });
    }
}
