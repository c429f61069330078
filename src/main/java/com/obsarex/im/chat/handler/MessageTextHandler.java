/*
 * Fills a text row with content built by buildContent, which gets the URL span click listener. The
 * translation line is chosen by the base class's translation, which is null when no translation is
 * shown.
 */
package com.obsarex.im.chat.handler;

import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.MessageTextHolder;

public class MessageTextHandler extends MessageHandler {
    public MessageTextHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (messageHolder instanceof MessageTextHolder) {
            MessageTextHolder textHolder = (MessageTextHolder) messageHolder;
            textHolder.setContent(MessageExtUtils.buildContent(message, urlSpanClickListener, false));
            textHolder.setTranslateText(translation());
        }
    }
}
