/*
 * Fills a contact-card row with the card's nickname and avatar. This happens only when the holder
 * is a card holder and the content is card content; on any mismatch the row keeps just the common
 * parts.
 */
package com.obsarex.im.chat.handler;

import com.obsarex.im.chat.viewholder.MessageCardHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgCardContent;

public class MessageCardHandler extends MessageHandler {
    public MessageCardHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (messageHolder instanceof MessageCardHolder
                && message.getMessageTypeBaseModel() instanceof MsgCardContent) {
            MessageCardHolder cardHolder = (MessageCardHolder) messageHolder;
            MsgCardContent card = (MsgCardContent) message.getMessageTypeBaseModel();
            cardHolder.setCardText(card.getNickName());
            cardHolder.setCardImage(card.getAvatar());
        }
    }
}
