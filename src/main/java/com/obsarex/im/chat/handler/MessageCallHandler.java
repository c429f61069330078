/*
 * Fills a call message row. If the holder is a MessageCallHolder, it passes the text and flag from
 * MessageExtUtils.getCallText, plus whether the current user sent the message. Other holders are
 * left as they are.
 */
package com.obsarex.im.chat.handler;

import android.util.Pair;

import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.MessageCallHolder;

public class MessageCallHandler extends MessageHandler {
	public MessageCallHandler(int msgType) {
		super(msgType);
	}

	@Override
	public void bindContent() {
		if (messageHolder instanceof MessageCallHolder) {
			MessageCallHolder callHolder = (MessageCallHolder) messageHolder;
			Pair<Boolean, String> stringPair = MessageExtUtils.getCallText(message, context, false);
			callHolder.bindCallInfo(stringPair.second, stringPair.first, message.isMeSend());
		}
	}
}
