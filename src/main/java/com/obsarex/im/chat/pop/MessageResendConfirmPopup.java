/*
 * Confirm dialog asking before a failed message is sent again; its title and tips strings go to
 * CustomRightPrimaryPopup.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Asks before a message that failed is sent again.
 */
public class MessageResendConfirmPopup extends CustomRightPrimaryPopup {

    public MessageResendConfirmPopup(@NonNull Context context) {
        super(context, context.getString(R.string.chat_message_resend_title), context.getString(R.string.chat_message_resend_tips));
    }
}
