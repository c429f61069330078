/*
 * Picks a video's cover with thumbPath in video mode, which skips the local video and the full
 * URL. That leaves the local cover file or the thumbnail URL. Only when neither exists and the
 * local video is on disk is that file passed, with fromFile true. Otherwise cover and fromFile
 * false go through, the cover possibly null.
 */
package com.obsarex.im.chat.handler;

import com.obsarex.im.chat.viewholder.MessageVideoHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgImageContent;

/**
 * A video without a cover picture shows a frame of its local file.
 */
public class MessageVideoHandler extends MessageHandler {
    public MessageVideoHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (messageHolder instanceof MessageVideoHolder
                && message.getMessageTypeBaseModel() instanceof MsgImageContent) {
            MessageVideoHolder videoHolder = (MessageVideoHolder) messageHolder;
            MsgImageContent video = (MsgImageContent) message.getMessageTypeBaseModel();
            String cover = MessageImageHandler.thumbPath(video, true);
            boolean fromFile = cover == null && MessageImageHandler.isFile(video.getLocalPath());
            videoHolder.bindVideo(fromFile ? video.getLocalPath() : cover, fromFile, video.getDuration());
            if (message.isMeSend()) {
                // Status 1 and the progress as a percent string, for example 40 becoming "40%", as
                // for sent images.
                videoHolder.updateUploadState(message.getMsgStatus() == 1, message.getProgress() + "%");
            }
        }
    }
}
