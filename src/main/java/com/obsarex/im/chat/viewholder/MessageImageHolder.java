package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageImageHandler;

/**
 * An image (type 1): the picture sized to its proportions, masked with the percent while the
 * user's own image uploads.
 */
public class MessageImageHolder extends BaseMessageHolder {

    public View longClickArea;
    public ImageView imageView;
    public View uploadMask;
    public TextView uploadPercentText;

    public MessageImageHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        selectable = showCheckBox;
        findRowViews();
        longClickArea = itemView.findViewById(R.id.area_long_click);
        imageView = itemView.findViewById(R.id.item_message_image_iv);
        uploadMask = itemView.findViewById(R.id.mask_upload);
        uploadPercentText = itemView.findViewById(R.id.tv_upload_percent);

        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageImageHandler(msgType), showCheckBox);
        }
    }

    public void bindImage(String path) {
        applyImageBubble(path, imageView, null, minBubbleWidth, maxBubbleWidth, true);
    }

    /**
     * As a file row does: the adapter hears of the upload (action type 3), then the mask and
     * percent show while it runs.
     */
    public void updateUploadState(boolean isUploading, String uploadPercent) {
        // The adapter hears first, with -1 and action type 3 and the upload state. With no
        // callback, only the views change.
        if (null != actionCallback) {
            actionCallback.onAction(getBindingAdapterPosition(), -1, 3, isUploading, null);
        }
        // The mask and the percent show only while uploading.
        uploadMask.setVisibility(isUploading ? View.VISIBLE : View.GONE);
        uploadPercentText.setVisibility(isUploading ? View.VISIBLE : View.GONE);
        // The percent text is set even while it is hidden.
        uploadPercentText.setText(uploadPercent);
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        // Both long press and tap are on the picture's area.
        bindItemLongClick(longClickArea, msgType);
        bindItemClick(longClickArea, msgType);
    }
}
