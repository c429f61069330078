/*
 * Fills a reply row in two parts. The quote line above is the sender name, a colon and the quoted
 * display text, plus a thumbnail when the quoted message has image content. Below it goes the
 * reply's own content and its translation. Only the holder type is checked, so a reply of any
 * content kind is shown.
 */
package com.obsarex.im.chat.handler;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.MessageQuoteHolder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;

/**
 * The quoted message is read from the IM SDK by the server id the reply holds; one that is no
 * longer there shows as unavailable.
 */
public class MessageQuoteHandler extends MessageHandler {
    public MessageQuoteHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (!(messageHolder instanceof MessageQuoteHolder)) {
            return;
        }
        MessageQuoteHolder quoteHolder = (MessageQuoteHolder) messageHolder;
        // The quoted message is looked up again on every bind, in the reply's chat, by its quote
        // id.
        MessageModel quoted = OIMMsgBeanConverterUtils.toMessageModel(OIM.getInstance().getMessageManager()
                .getMessageById(message.getChatId(), message.getQuoteID()));
        if (quoted == null) {
            quoteHolder.bindQuote(context.getString(R.string.chat_quote_missing), null);
        } else {
            // A null name becomes empty, which gives ": hello" rather than "null: hello".
            String name = quoted.getSenderRealShowName() == null ? "" : quoted.getSenderRealShowName();
            // Message type 2 is passed to thumbPath as video, so it skips the local file and the
            // full URL. Any other image content may use both.
            String imagePath = quoted.getMessageTypeBaseModel() instanceof MsgImageContent
                    ? MessageImageHandler.thumbPath((MsgImageContent) quoted.getMessageTypeBaseModel(),
                    quoted.getMessageType() == 2) : null;
            quoteHolder.bindQuote(name + ": " + MessageExtUtils.getDisplayText(quoted, true), imagePath);
        }
        // Text content gets link spans through buildContent; any other content shows as its plain
        // display text.
        quoteHolder.setContent(message.getMessageTypeBaseModel() instanceof MsgTextContent
                ? MessageExtUtils.buildContent(message, urlSpanClickListener, false)
                : MessageExtUtils.getDisplayText(message, true));
        quoteHolder.setTranslateText(translation());
    }
}
