/*
 * Hands a voice row its duration, its playing flag and an unplayed mark, but only when the holder
 * and the content are of the voice types. A message the user sent is never marked unplayed,
 * whatever its read state.
 */
package com.obsarex.im.chat.handler;

import com.obsarex.im.chat.viewholder.MessageVoiceHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;

public class MessageVoiceHandler extends MessageHandler {
    public MessageVoiceHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (messageHolder instanceof MessageVoiceHolder
                && message.getMessageTypeBaseModel() instanceof MsgVoiceContent) {
            MsgVoiceContent voice = (MsgVoiceContent) message.getMessageTypeBaseModel();
            // A received message is unplayed until it is read or has played here.
            ((MessageVoiceHolder) messageHolder).bindVoice(voice.getDuration(), voice.isPlaying(),
                    !message.isMeSend() && !message.isRead() && !voice.isPlayed());
        }
    }
}
