package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.obsarex.im.chat.R;

/**
 * Tells that some (or all) targets refuse the forward. The user takes them out of the selection,
 * continues with the others (only when some are left), or opens the reasons.
 */
public class MessageForwardErrorPopup extends CenterPopupView {
    /**
     * partialFailure picks the message text and decides whether continue is offered.
     */
    private final boolean partialFailure;
    private OnConfirmClickListener listener;

    public interface OnConfirmClickListener {
        /** Take the refusing targets out of the selection. */
        void removeFailedSelection();

        /** Forward to the others. */
        void onConfirmClick();

        /** Show each target's reason. */
        void onCancelClick();
    }

    public MessageForwardErrorPopup(@NonNull Context context, boolean partialFailure) {
        super(context);
        this.partialFailure = partialFailure;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_forward_error;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.pop_content_tv)).setText(partialFailure
                ? R.string.chat_pop_forward_error_partial : R.string.chat_pop_forward_error_all);
        // Continue is offered only on partial failure, since when every target refuses there is no
        // one left to forward to.
        findViewById(R.id.pop_confirm_tv).setVisibility(partialFailure ? View.VISIBLE : View.GONE);
        // Each button closes first, then calls the listener. The listener has to be set before any
        // button is tapped.
        findViewById(R.id.pop_remove_tv).setOnClickListener(v -> {
            dismiss();
            listener.removeFailedSelection();
        });
        findViewById(R.id.pop_confirm_tv).setOnClickListener(v -> {
            dismiss();
            listener.onConfirmClick();
        });
        // The details button calls onCancelClick, which shows each target's reason.
        findViewById(R.id.pop_details_tv).setOnClickListener(v -> {
            dismiss();
            listener.onCancelClick();
        });
    }
}
