package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageVideoHandler;

import java.util.Locale;

/**
 * A video (type 2): its cover with its length, masked with the percent while the user's own
 * video uploads.
 */
public class MessageVideoHolder extends BaseMessageHolder {

    public View longClickArea;
    public ImageView coverView;
    public TextView durationText;
    public View uploadMask;
    public TextView uploadPercentText;

    public MessageVideoHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        selectable = showCheckBox;
        findRowViews();
        longClickArea = itemView.findViewById(R.id.area_long_click);
        coverView = itemView.findViewById(R.id.item_message_image_iv);
        durationText = itemView.findViewById(R.id.tv_video_duration);
        uploadMask = itemView.findViewById(R.id.mask_upload);
        uploadPercentText = itemView.findViewById(R.id.tv_upload_percent);

        // A handler is registered once per type and checkbox mode, and is shared by later holders.
        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageVideoHandler(msgType), showCheckBox);
        }
    }

    /** coverPath: the cover picture, or the video file itself when it has none. */
    public void bindVideo(String coverPath, boolean isVideoFile, long durationMillis) {
        // A bare video file is loaded as it is. A cover picture is sized to the bubble between the
        // minimum and maximum widths.
        if (isVideoFile) {
            loadImage(coverPath, coverView, true);
        } else {
            applyImageBubble(coverPath, coverView, null, minBubbleWidth, maxBubbleWidth, true);
        }
        // e.g. 75000 ms shows as "1:15"
        long seconds = Math.round(durationMillis / 1000.0);
        // Locale.ROOT keeps ASCII digits whatever the user's locale. Minutes are not wrapped into
        // hours, so 3725000 ms shows as "62:05".
        durationText.setText(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
    }

    /** As the image row does: the adapter hears of the upload, then the mask and percent show. */
    public void updateUploadState(boolean isUploading, String uploadPercent) {
        // The adapter hears of the change before the views do. The position is -1 (NO_POSITION) if
        // the row is not bound.
        if (null != actionCallback) {
            actionCallback.onAction(getBindingAdapterPosition(), -1, 3, isUploading, null);
        }
        uploadMask.setVisibility(isUploading ? View.VISIBLE : View.GONE);
        uploadPercentText.setVisibility(isUploading ? View.VISIBLE : View.GONE);
        // The percent is written even while hidden, so it always holds the last value given.
        uploadPercentText.setText(uploadPercent);
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        // Tap and long press both go to the long-click area, not to the cover.
        bindItemLongClick(longClickArea, msgType);
        bindItemClick(longClickArea, msgType);
    }
}
