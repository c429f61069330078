package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.imsdk.contact.bean.SecondNode;

import java.util.List;

/**
 * Asks before a QR code image is sent to the chosen targets.
 */
public class QrShareConfirmPopup extends MessageForwardConfirmPopup {

    /**
     * Only the title differs from a plain forward confirmation; the rest is inherited.
     */
    public QrShareConfirmPopup(@NonNull Context context, List<SecondNode> targets) {
        super(context, context.getString(R.string.chat_pop_share_qr), targets);
    }
}
