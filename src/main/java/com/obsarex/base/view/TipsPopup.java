/*
 * Uses the parent popup's layout with the cancel button hidden, leaving only confirm.
 */
package com.obsarex.base.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;

import cn.obsarex.im.R;

/**
 * A notice with one confirm button; its text can be changed while it is shown.
 */
public class TipsPopup extends CustomRightPrimaryPopup {

    public TipsPopup(@NonNull Context context, String title, String content) {
        super(context, title, content);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Hidden after the parent's own onCreate has run.
        findViewById(R.id.pop_cancel_tv).setVisibility(View.GONE);
    }

    public void setContent(String content) {
        TextView contentTv = findViewById(R.id.pop_content_tv);
        // When the content view is not found, the call does nothing.
        if (contentTv != null) {
            contentTv.setText(content);
        }
    }
}
