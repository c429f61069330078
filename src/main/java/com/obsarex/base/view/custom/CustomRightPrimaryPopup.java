/*
 * A centred confirm dialog built on XPopup's CenterPopupView. The constructors fix the title and
 * content, and can optionally override the two button labels. setOnConfirmClickListener attaches
 * the confirm callback, and onCreate fills the inflated layout and wires both buttons. Either
 * button closes the dialog, and only confirm then calls the listener.
 */
package com.obsarex.base.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import cn.obsarex.im.R;

/**
 * A confirm dialog: title, content, cancel on the left and the primary confirm on the right.
 */
public class CustomRightPrimaryPopup extends CenterPopupView {

    private final String title;
    private final String content;
    private OnConfirmListener confirmListener;
    private String cancelText;
    private String confirmText;

    /**
     * Both label fields stay null here, so onCreate keeps whatever text the layout gives the two
     * buttons.
     */
    public CustomRightPrimaryPopup(@NonNull Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    public CustomRightPrimaryPopup(@NonNull Context context, String confirmText, String title, String content) {
        this(context, title, content);
        this.confirmText = confirmText;
    }

    public CustomRightPrimaryPopup(@NonNull Context context, String cancelText, String confirmText, String title,
                                   String content) {
        // Chains through the four-argument constructor, so title, content and the confirm label
        // are set before the cancel label.
        this(context, confirmText, title, content);
        this.cancelText = cancelText;
    }

    /**
     * Returns this so it can be chained after construction. The click handler reads the field at
     * tap time, so a listener set after the popup is created still fires.
     */
    public CustomRightPrimaryPopup setOnConfirmClickListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_custom_right_primary;
    }

    @Override
    protected void onCreate() {
        TextView titleTv = findViewById(R.id.pop_title_tv);
        titleTv.setText(title);
        // An empty or null title hides the title view instead of leaving a blank row.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.pop_content_tv)).setText(content);
        // Only null keeps the layout's label; an empty string still replaces it with nothing.
        if (cancelText != null) {
            ((TextView) findViewById(R.id.pop_cancel_tv)).setText(cancelText);
        }
        if (confirmText != null) {
            ((TextView) findViewById(R.id.pop_confirm_tv)).setText(confirmText);
        }
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.pop_confirm_tv).setOnClickListener(v -> {
            // Dismisses first, so the listener runs while the popup is already closing.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }
}
