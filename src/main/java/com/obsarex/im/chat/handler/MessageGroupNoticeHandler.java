/*
 * Puts the text of the content's getText on a group notice row when the holder and the content are
 * of the notice types. Otherwise only the parts shared by every row are drawn.
 */
package com.obsarex.im.chat.handler;

import com.obsarex.im.chat.viewholder.MessageGroupNoticeHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;

public class MessageGroupNoticeHandler extends MessageHandler {
    public MessageGroupNoticeHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (messageHolder instanceof MessageGroupNoticeHolder
                && message.getMessageTypeBaseModel() instanceof MsgGroupNoticeContent) {
            ((MessageGroupNoticeHolder) messageHolder).setNoticeContent(message.getMessageTypeBaseModel().getText());
        }
    }
}
