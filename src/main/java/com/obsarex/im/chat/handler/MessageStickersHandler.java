/*
 * Gives a sticker row one picture and hands it to the holder. A local path counts only if it names
 * an existing file, so a deleted copy falls back to the URLs. When the sticker URL is empty, the
 * thumbnail URL is passed as it is, even if it is empty too.
 */
package com.obsarex.im.chat.handler;

import android.text.TextUtils;

import com.obsarex.im.chat.viewholder.MessageStickersHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;

public class MessageStickersHandler extends MessageHandler {
    public MessageStickersHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (messageHolder instanceof MessageStickersHolder
                && message.getMessageTypeBaseModel() instanceof MsgStickersContent) {
            MsgStickersContent sticker = (MsgStickersContent) message.getMessageTypeBaseModel();
            // The local copy first, then the sticker, then its thumbnail.
            String path = MessageImageHandler.isFile(sticker.getLocalPath()) ? sticker.getLocalPath()
                    : !TextUtils.isEmpty(sticker.getUrl()) ? sticker.getUrl() : sticker.getThumbUrl();
            ((MessageStickersHolder) messageHolder).bindSticker(path);
        }
    }
}
