package com.obsarex.im.chat.handler;

import android.text.TextUtils;

import com.obsarex.im.chat.viewholder.MessageImageHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgImageContent;

import java.io.File;

public class MessageImageHandler extends MessageHandler {
    public MessageImageHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (messageHolder instanceof MessageImageHolder
                && message.getMessageTypeBaseModel() instanceof MsgImageContent) {
            MessageImageHolder imageHolder = (MessageImageHolder) messageHolder;
            imageHolder.bindImage(thumbPath((MsgImageContent) message.getMessageTypeBaseModel(), false));
            // Upload state is shown only for sent images, as for files.
            if (message.isMeSend()) {
                // Only sent images show upload state. A progress of 45 shows as "45%".
                imageHolder.updateUploadState(message.getMsgStatus() == 1, message.getProgress() + "%");
            }
        }
    }

    /**
     * The picture a row shows of an image or a video: the local image (a video's local cover),
     * else the uploaded thumbnail, else (an image) the uploaded image; null when there is none.
     */
    static String thumbPath(MsgImageContent content, boolean video) {
        // A video's local path is the video itself and is never returned. The caller decides
        // whether to use it.
        if (!video && isFile(content.getLocalPath())) {
            return content.getLocalPath();
        }
        if (isFile(content.getThumbLocalPath())) {
            return content.getThumbLocalPath();
        }
        if (!TextUtils.isEmpty(content.getThumbnailUrl())) {
            return content.getThumbnailUrl();
        }
        // A video with only a URL gives null.
        return video || TextUtils.isEmpty(content.getUrl()) ? null : content.getUrl();
    }

    /**
     * Null, empty, missing paths and directories all give false. The file system is checked on
     * every bind.
     */
    static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
