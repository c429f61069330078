/*
 * Renders a sticker row on its own, with no bubble. The constructor finds the shared row views and
 * the image view. It then registers a MessageStickersHandler for this type and checkbox pair, but
 * only when MessageHandlerUtils has none yet, so the first holder's handler stays. bindSticker
 * loads the image from a path, with placeholder and error drawables. bindAllClicks adds a tap and
 * a long press on the image to the base row's clicks.
 */
package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageStickersHandler;
import com.obsarex.jimsdk.imageloader.ImageLoader;

/**
 * A sticker (type 12): its image, without a bubble.
 */
public class MessageStickersHolder extends BaseMessageHolder {

    public ImageView stickerImage;

    public MessageStickersHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        selectable = showCheckBox;
        findRowViews();
        stickerImage = itemView.findViewById(R.id.item_message_image_iv);

        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageStickersHandler(msgType), showCheckBox);
        }
    }

    public void bindSticker(String path) {
        ImageLoader.getInstance().load(path)
                .placeholder(R.drawable.placeholder_default)
                .error(R.drawable.error_image_icon)
                .into(stickerImage);
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        bindItemLongClick(stickerImage, msgType);
        bindItemClick(stickerImage, msgType);
    }
}
