/*
 * Binds a file message to a MessageFileHolder. Name and size come from
 * MessageExtUtils.getFileInfo, and status 3 sets the file status flag. For messages the user sent,
 * the upload state gets whether the status equals 1 and the progress as a percent string, so 40
 * becomes "40%".
 */
package com.obsarex.im.chat.handler;

import android.util.Pair;

import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.MessageFileHolder;

public class MessageFileHandler extends MessageHandler {
	public MessageFileHandler(int msgType) {
		super(msgType);
	}

	@Override
	public void bindContent() {
		if (messageHolder instanceof MessageFileHolder) {
			MessageFileHolder fileHolder = (MessageFileHolder) messageHolder;

			Pair<String, Long> stringLongPair = MessageExtUtils.getFileInfo(message);
			fileHolder.bindFileInfo(message, stringLongPair.first);
			fileHolder.setFileSize(stringLongPair.second);
			fileHolder.setFileStatus(message.getMsgStatus() == 3);
			if (message.isMeSend()) {
				fileHolder.updateUploadState(message.getMsgStatus() == 1,
						false, message.getProgress() + "%");
			}
		}
	}
}
