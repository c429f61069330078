/*
 * Fills a merged-forward row with the record's title and its list of forwarded contents. Both the
 * holder and the content must be of the forward types; otherwise the row stays as the base bind
 * left it.
 */
package com.obsarex.im.chat.handler;

import com.obsarex.im.chat.viewholder.MessageForwardHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgForwardContent;

public class MessageForwardHandler extends MessageHandler {
    public MessageForwardHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (messageHolder instanceof MessageForwardHolder
                && message.getMessageTypeBaseModel() instanceof MsgForwardContent) {
            MessageForwardHolder forwardHolder = (MessageForwardHolder) messageHolder;
            MsgForwardContent forward = (MsgForwardContent) message.getMessageTypeBaseModel();
            forwardHolder.setTitle(forward.getTitle());
            forwardHolder.bindForwardContents(forward.getContents());
        }
    }
}
