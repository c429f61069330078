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
 * Creates the chat list's holder for a view type. The holders register their handlers in the
 * chat-list registry (flag false), where ChatListExtAdapter looks them up. A type without a
 * holder gets a plain "not supported" row, bound by the not-supported handler.
 */
public class MessageTypeExtUtils {

    public static BaseMessageHolder createHolder(ViewGroup parent, int viewType) {
        boolean mine = ViewTypeConvert.getDirection(viewType) == 1;
        int type = ViewTypeConvert.getMessageType(viewType);
        switch (type) {
            case 5:
                return new MessageFileHolder(inflate(parent, R.layout.item_message_file), mine, type, false);
            case 6:
                return new MessageCardHolder(inflate(parent, R.layout.item_message_card), mine, type, false);
            case 8:
            case 100:
                return new MessageSystemHolder(inflate(parent, R.layout.item_message_system), mine, type, false);
            case 18:
                return new MessageForwardHolder(inflate(parent, R.layout.item_message_forward), mine, type, false);
            case 20:
                return new MessageCallHolder(inflate(parent, R.layout.item_message_call), mine, type, false);
            case 21:
                return new MessageGameStickersHolder(inflate(parent, R.layout.item_message_game_stickers), mine, type, false);
            default:
                return new BaseMessageHolder(inflate(parent, R.layout.item_message_not_support), mine);
        }
    }

    private static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
