/*
 * Confirm dialog on CustomRightPrimaryPopup offering to upload a failed file message again;
 * setOnReUploadListener hands the listener to the base class's confirm click and returns this for
 * chaining.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;

/**
 * Offers to upload a file message again whose upload failed.
 */
public class FileReUploadPop extends CustomRightPrimaryPopup {

    public FileReUploadPop(@NonNull Context context) {
        super(context, context.getString(R.string.chat_file_reupload_confirm), "",
                context.getString(R.string.chat_file_reupload_tips));
    }

    public FileReUploadPop setOnReUploadListener(OnConfirmListener listener) {
        setOnConfirmClickListener(listener);
        return this;
    }
}
