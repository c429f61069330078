/*
 * Bottom sheet with three publish choices for a group notice and a cancel entry; each publish
 * entry dismisses the sheet and then calls its own OnActionListener method.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;

/**
 * The ways to publish a notice: notify everyone, notify everyone and pin, or pin only.
 */
public class GroupNoticeActionPop extends BottomPopupView {

    public interface OnActionListener {
        void onPublishWithTranslate();

        void onPublishWithTranslateAndTop();

        void onPublishWithTop();
    }

    private OnActionListener listener;

    public GroupNoticeActionPop(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns this for chaining; the listener is read at tap time, so set it before the sheet is
     * shown.
     */
    public GroupNoticeActionPop setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_group_notice_action;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.pop_notice_translate_tv).setOnClickListener(v -> {
            dismiss();
            listener.onPublishWithTranslate();
        });
        findViewById(R.id.pop_notice_translate_top_tv).setOnClickListener(v -> {
            dismiss();
            listener.onPublishWithTranslateAndTop();
        });
        findViewById(R.id.pop_notice_top_tv).setOnClickListener(v -> {
            dismiss();
            listener.onPublishWithTop();
        });
        // Cancel has no listener callback; it only closes the sheet.
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> dismiss());
    }
}
