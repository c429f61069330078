package com.obsarex.im.chat.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.im.chat.viewholder.MessageCallHolder;
import com.obsarex.im.chat.viewholder.MessageCardHolder;
import com.obsarex.im.chat.viewholder.MessageFileHolder;
import com.obsarex.im.chat.viewholder.MessageForwardHolder;
import com.obsarex.im.chat.viewholder.MessageGameStickersHolder;
import com.obsarex.im.chat.viewholder.MessageSystemHolder;
import com.obsarex.jimsdk.jetim.utils.ViewTypeConvert;

/**
 * Creates the holder for a message row. The holders register their handlers in the registry of
 * the flag they are given: the chat list's (false), where ChatListExtAdapter looks them up, or
 * the forward detail's (its select mode). A type without a
 * holder gets a plain "not supported" row, bound by the not-supported handler.
 */
public class MessageTypeExtUtils {

    public static BaseMessageHolder createHolder(ViewGroup parent, int viewType) {
        return create(parent, ViewTypeConvert.getDirection(viewType) == 1,
                ViewTypeConvert.getMessageType(viewType), false);
    }

    /**
     * The forward detail's holder for a message type: every row is on the sender side, and the
     * handlers go to the registry of the given flag, where ForwardDetailAdapter looks them up.
     */
    public static BaseMessageHolder createViewHolder(ViewGroup parent, int type, boolean isSelectMode) {
        return create(parent, true, type, isSelectMode);
    }

    private static BaseMessageHolder create(ViewGroup parent, boolean mine, int type, boolean flag) {
        switch (type) {
            case 5:
                return new MessageFileHolder(inflate(parent, R.layout.item_message_file), mine, type, flag);
            case 6:
                return new MessageCardHolder(inflate(parent, R.layout.item_message_card), mine, type, flag);
            case 8:
            case 100:
                return new MessageSystemHolder(inflate(parent, R.layout.item_message_system), mine, type, flag);
            case 18:
                return new MessageForwardHolder(inflate(parent, R.layout.item_message_forward), mine, type, flag);
            case 20:
                return new MessageCallHolder(inflate(parent, R.layout.item_message_call), mine, type, flag);
            case 21:
                return new MessageGameStickersHolder(inflate(parent, R.layout.item_message_game_stickers), mine, type, flag);
            default:
                return new BaseMessageHolder(inflate(parent, R.layout.item_message_not_support), mine);
        }
    }

    private static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
