package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Warns that some selected messages cannot be forwarded; confirming forwards the others.
 */
public class ForwardHasNotSupportTipsPopup extends CustomRightPrimaryPopup {

    /**
     * Only a title and tips are set. Confirming runs whatever confirm listener the base popup is
     * given.
     */
    public ForwardHasNotSupportTipsPopup(@NonNull Context context) {
        super(context, context.getString(R.string.chat_forward_not_support_title), context.getString(R.string.chat_forward_not_support_tips));
    }
}
