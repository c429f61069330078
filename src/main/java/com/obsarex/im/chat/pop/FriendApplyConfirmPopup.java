package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Asks before a friend request is sent to the chat's peer.
 */
public class FriendApplyConfirmPopup extends CustomRightPrimaryPopup {

    public FriendApplyConfirmPopup(@NonNull Context context) {
        // Three texts are passed: the send label, the title and the tips, all from resources.
        super(context, context.getString(R.string.contact_apply_send), context.getString(R.string.contact_apply_title),
                context.getString(R.string.contact_apply_tips));
    }
}
