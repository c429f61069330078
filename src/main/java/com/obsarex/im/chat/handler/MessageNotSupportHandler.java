/*
 * Overrides prepare and bindContent with empty bodies, so the holder keeps its default content.
 */
package com.obsarex.im.chat.handler;

public class MessageNotSupportHandler extends MessageHandler {

	public MessageNotSupportHandler(int msgType) {
		super(msgType);
	}

	@Override
	public void prepare() {
	}

	@Override
	public void bindContent() {
	}
}
