/*
 * Bottom sheet for a file screen with open, forward and cancel entries; each tap first dismisses
 * the sheet and then calls the matching OnActionListener method. The forward entry is hidden in
 * onCreate when the two-argument constructor got true. The click handlers read the listener field
 * at tap time, so setOnActionListener has to be called before the sheet is shown.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;

/**
 * The action sheet of a file screen: open, forward (unless hidden) and cancel.
 */
public class FileDetailActionPop extends BottomPopupView {

    public interface OnActionListener {
        void onOpen();

        /**
         * onForward and onCancel default to doing nothing, so a caller that only needs open
         * implements a single method.
         */
        default void onForward() {
        }

        default void onCancel() {
        }
    }

    private final boolean hideForward;
    private OnActionListener listener;

    public FileDetailActionPop(@NonNull Context context) {
        this(context, false);
    }

    public FileDetailActionPop(@NonNull Context context, boolean hideForward) {
        super(context);
        this.hideForward = hideForward;
    }

    public FileDetailActionPop setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_file_detail_action;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.pop_file_forward).setVisibility(hideForward ? View.GONE : View.VISIBLE);
        findViewById(R.id.pop_file_open).setOnClickListener(v -> {
            dismiss();
            listener.onOpen();
        });
        findViewById(R.id.pop_file_forward).setOnClickListener(v -> {
            dismiss();
            listener.onForward();
        });
        findViewById(R.id.pop_file_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }
}
