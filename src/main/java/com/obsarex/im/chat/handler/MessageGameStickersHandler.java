package com.obsarex.im.chat.handler;

import com.obsarex.im.chat.viewholder.MessageGameStickersHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;

import java.util.HashSet;

/**
 * A game sticker whose status is not "1" rolls first: the animation plays, the message is
 * recorded as animating and the game listener is told, which later stores the result (status
 * "1") and binds again to show it.
 */
public class MessageGameStickersHandler extends MessageHandler {
    public MessageGameStickersHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void bindContent() {
        if (!(messageHolder instanceof MessageGameStickersHolder)
                || !(message.getMessageTypeBaseModel() instanceof MsgGameStickersContent)) {
            return;
        }
        MessageGameStickersHolder stickersHolder = (MessageGameStickersHolder) messageHolder;
        MsgGameStickersContent content = (MsgGameStickersContent) message.getMessageTypeBaseModel();
        // The client sequence is both the key in the animating set and the tag on the sticker
        // image.
        String tag = message.getClientSeq();
        stickersHolder.getStickerImage().setTag(tag);
        if ("1".equals(content.getStatus())) {
            stickersHolder.bindStickerContent(content, tag);
            return;
        }
        stickersHolder.playStickerAnimation(content.getGameType(), tag);
        // With no set passed in, the handler makes its own. It keeps that set until another is
        // passed in.
        if (stickersWithAnimation == null) {
            stickersWithAnimation = new HashSet<>();
        }
        // add is false for a tag already in the set. A rebind of a rolling message plays the
        // animation again but tells the listeners only once.
        if (stickersWithAnimation.add(tag)) {
            if (stickerAnimationListener != null) {
                stickerAnimationListener.onStickerAnimationNumChanged(stickersWithAnimation);
            }
            if (gameMsgListener != null) {
                gameMsgListener.onGameMsg(tag, message);
            }
        }
    }
}
