/*
 * Binds a file message row: name, type icon and extension label all come from the file name, the
 * size is shown as a readable memory size, and an upload overlay shows either progress text or a
 * retry icon. updateUploadState first reports the upload state to the inherited action callback,
 * then changes the overlay views. The long-press area takes both taps and long presses, and a
 * MessageFileHandler is registered for the type and checkbox flag when none exists.
 */
package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageFileHandler;
import com.obsarex.im.chat.utils.MessageFileIcons;
import com.obsarex.jimsdk.jetim.model.MessageModel;

public class MessageFileHolder extends BaseMessageHolder {

    public View thumbArea;
    public View thumbIcon;
    public TextView extensionText;
    public TextView fileNameText;
    public TextView fileSizeText;

    public TextView statusText;
    public View longClickArea;
    public View thumbMask;
    public View uploadStatusIcon;
    public TextView uploadPercentText;

    public void setFileStatus(boolean hasAnalysis) {
        if (null != statusText) {
            // Exactly one of status text and size text is visible: true shows the status and hides
            // the size, false does the reverse.
            statusText.setVisibility(hasAnalysis ? View.VISIBLE : View.GONE);
        }
        if (null != fileSizeText) {
            fileSizeText.setVisibility(hasAnalysis ? View.GONE : View.VISIBLE);
        }
    }

    public void setFileSize(long size) {
        if (null != fileSizeText) {
            // Formats with two decimals, so for example 1536 bytes becomes 1.50KB.
            fileSizeText.setText(ConvertUtils.byte2FitMemorySize(size, 2));
        }
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        bindItemLongClick(longClickArea, msgType);
        bindItemClick(longClickArea, msgType);
    }

    public MessageFileHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        selectable = showCheckBox;
        timeText = itemView.findViewById(R.id.item_message_text_time_tv);
        sendTimeText = itemView.findViewById(R.id.tv_time);
        nicknameText = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleText = itemView.findViewById(R.id.item_message_text_role);
        noticeText = itemView.findViewById(R.id.tv_role_name);
        avatarView = itemView.findViewById(R.id.item_message_text_avatar);
        statusIcon = itemView.findViewById(R.id.item_message_text_status_iv);
        thumbIcon = itemView.findViewById(R.id.iv_thumb_file);
        longClickArea = itemView.findViewById(R.id.area_long_click);
        extensionText = itemView.findViewById(R.id.tv_file_extension);
        fileNameText = itemView.findViewById(R.id.tv_file_name);
        fileSizeText = itemView.findViewById(R.id.tv_file_size);
        statusText = itemView.findViewById(R.id.tv_file_status);
        thumbArea = itemView.findViewById(R.id.area_thumb);
        thumbMask = itemView.findViewById(R.id.mask_thumb);
        uploadStatusIcon = itemView.findViewById(R.id.iv_file_upload_status);
        uploadPercentText = itemView.findViewById(R.id.tv_file_upload_percent);

        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageFileHandler(msgType), showCheckBox);
        }
    }

    public void bindFileInfo(MessageModel model, String fileName) {
        if (null != fileNameText) {
            fileNameText.setText(fileName);
        }
        if (null != thumbIcon) {
            // Icon and extension label both come from MessageFileIcons applied to fileName; the
            // icon is set as the view's background, not an image source.
            thumbIcon.setBackgroundResource(MessageFileIcons.getIconRes(fileName));
        }
        if (null != extensionText) {
            extensionText.setText(MessageFileIcons.getExtension(fileName));
        }
    }

    public void updateUploadState(final boolean isUploading, boolean canRetry, String uploadPercent) {
        if (null != actionCallback) {
            // The callback gets message position -1, action type 3 and isUploading as its state,
            // before any view changes.
            actionCallback.onAction(getBindingAdapterPosition(), -1, 3, isUploading, null);
        }
        if (null != thumbMask) {
            // The mask shows for the whole upload; the retry icon only when uploading and
            // canRetry, the percent only when uploading and not canRetry. Example:
            // isUploading=true, canRetry=false shows mask and percent and hides the icon;
            // isUploading=false hides all three.
            thumbMask.setVisibility(isUploading ? View.VISIBLE : View.GONE);
        }
        if (null != uploadStatusIcon) {
            uploadStatusIcon.setVisibility((isUploading && canRetry) ? View.VISIBLE : View.GONE);
        }
        if (null != uploadPercentText) {
            uploadPercentText.setVisibility((isUploading && !canRetry) ? View.VISIBLE : View.GONE);
            // The text is set even while hidden, so the last value stays in place for the next
            // time it is shown.
            uploadPercentText.setText(uploadPercent);
        }
    }
}
