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
import com.obsarex.im.chat.viewholder.MessageGroupNoticeHolder;
import com.obsarex.im.chat.viewholder.MessageImageHolder;
import com.obsarex.im.chat.viewholder.MessageQuoteHolder;
import com.obsarex.im.chat.viewholder.MessageStickersHolder;
import com.obsarex.im.chat.viewholder.MessageSystemHolder;
import com.obsarex.im.chat.viewholder.MessageTextHolder;
import com.obsarex.im.chat.viewholder.MessageVideoHolder;
import com.obsarex.im.chat.viewholder.MessageVoiceHolder;
import com.obsarex.jimsdk.jetim.utils.ViewTypeConvert;

/**
 * Creates the holder for a message row. The holders register their handlers in the registry of
 * the select-mode flag they are given: the chat list's (false), where ChatListExtAdapter looks
 * them up, or the forward detail's (its select mode). Most kinds are a sent or received row
 * (item_message_to / item_message_from) holding the kind's content; a type without a holder
 * gets a plain "not supported" row, bound by the not-supported handler.
 */
public class MessageTypeExtUtils {

    /**
     * viewType packs a direction and a message type, read back by ViewTypeConvert. Direction 1 is
     * the user's own side. The handlers go to the chat list's registry (false).
     */
    public static BaseMessageHolder createHolder(ViewGroup parent, int viewType) {
        return create(parent, ViewTypeConvert.getDirection(viewType) == 1,
                ViewTypeConvert.getMessageType(viewType), false);
    }

    /**
     * The forward detail's holder for a message type: every row is on the sender side, and the
     * handlers go to the registry of the given flag, where ForwardDetailAdapter looks them up.
     */
    public static BaseMessageHolder createViewHolder(ViewGroup parent, int type, boolean isSelectMode) {
        // Every forward detail row is built as the user's own.
        return create(parent, true, type, isSelectMode);
    }

    private static BaseMessageHolder create(ViewGroup parent, boolean mine, int type, boolean isSelectMode) {
        // Kinds that share a case share a holder class. The type is still passed on, so each type
        // keys its own handler.
        switch (type) {
            case 0:
            case 10:
                return new MessageTextHolder(row(parent, mine, R.layout.item_message_text), mine, type, isSelectMode);
            case 1:
                return new MessageImageHolder(row(parent, mine, R.layout.item_message_image), mine, type, isSelectMode);
            case 2:
                return new MessageVideoHolder(row(parent, mine, R.layout.item_message_video), mine, type, isSelectMode);
            case 4:
                return new MessageVoiceHolder(row(parent, mine, R.layout.item_message_voice), mine, type, isSelectMode);
            case 5:
                return new MessageFileHolder(row(parent, mine, R.layout.item_message_file), mine, type, isSelectMode);
            case 6:
                // Card, system, forward, call and game sticker rows inflate a whole layout of
                // their own, without the sent or received frame.
                return new MessageCardHolder(inflate(parent, R.layout.item_message_card), mine, type, isSelectMode);
            case 8:
            case 100:
                return new MessageSystemHolder(inflate(parent, R.layout.item_message_system), mine, type, isSelectMode);
            case 12:
                return new MessageStickersHolder(row(parent, mine, R.layout.item_message_stickers), mine, type, isSelectMode);
            case 16:
                return new MessageGroupNoticeHolder(row(parent, mine, R.layout.item_message_group_notice), mine, type, isSelectMode);
            case 18:
                return new MessageForwardHolder(inflate(parent, R.layout.item_message_forward), mine, type, isSelectMode);
            case 20:
                return new MessageCallHolder(inflate(parent, R.layout.item_message_call), mine, type, isSelectMode);
            case 21:
                return new MessageGameStickersHolder(inflate(parent, R.layout.item_message_game_stickers), mine, type, isSelectMode);
            case 500:
                return new MessageQuoteHolder(row(parent, mine, R.layout.item_message_quote), mine, type, isSelectMode);
            default:
                // This holder gets neither the type nor the flag, and registers no handler.
                return new BaseMessageHolder(inflate(parent, R.layout.item_message_not_support), mine);
        }
    }

    /** A sent or received row with the kind's content in its content area. */
    private static View row(ViewGroup parent, boolean mine, int content) {
        // The outer layouts must hold area_content. Attaching to it gives the content that area's
        // layout params.
        View row = inflate(parent, mine ? R.layout.item_message_to : R.layout.item_message_from);
        ViewGroup area = row.findViewById(R.id.area_content);
        LayoutInflater.from(parent.getContext()).inflate(content, area, true);
        return row;
    }

    private static View inflate(ViewGroup parent, int layout) {
        // Not attached: the RecyclerView adds the row itself, and the parent only supplies layout
        // params.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
