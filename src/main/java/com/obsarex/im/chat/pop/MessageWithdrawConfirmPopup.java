package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Asks before a message is withdrawn (recalled) for everyone.
 */
public class MessageWithdrawConfirmPopup extends CustomRightPrimaryPopup {

    public MessageWithdrawConfirmPopup(@NonNull Context context) {
        // Only a title and tips are set. The withdraw runs from whatever confirm listener the base
        // popup is given.
        super(context, context.getString(R.string.chat_message_withdraw_title), context.getString(R.string.chat_message_withdraw_tips));
    }
}
