/*
 * Centered dialog asking whether to pin a message for everyone or only for me. Each choice
 * dismisses the dialog and reports true or false through OnConfirmClickListener if one is set;
 * cancel only dismisses.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.obsarex.im.chat.R;

/**
 * Asks how to pin a message: for everyone (single chats, and group owners and admins) or for me.
 */
public class MessageTopPopup extends CenterPopupView {

    public interface OnConfirmClickListener {
        /** top: true pins for everyone, false for me only. */
        void onConfirm(boolean top);
    }

    private final boolean forAllAllowed;
    private OnConfirmClickListener listener;

    public MessageTopPopup(@NonNull Context context, boolean isGroup, int role) {
        super(context);
        // The for-everyone entry is offered in single chats and to group roles 1 and 2; any other
        // group role sees only the for-me entry and cancel.
        forAllAllowed = !isGroup || role == 1 || role == 2;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_top;
    }

    @Override
    protected void onCreate() {
        View forAll = findViewById(R.id.pop_top_all_tv);
        forAll.setVisibility(forAllAllowed ? View.VISIBLE : View.GONE);
        forAll.setOnClickListener(v -> choose(true));
        findViewById(R.id.pop_top_me_tv).setOnClickListener(v -> choose(false));
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> dismiss());
    }

    /**
     * Shared by both entries, so each closes the dialog before it reports.
     */
    private void choose(boolean top) {
        dismiss();
        if (listener != null) {
            listener.onConfirm(top);
        }
    }
}
