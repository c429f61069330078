/*
 * Binds a call-record message row: an icon background chosen by call kind and direction, and a
 * single line of text. Selection is forced off through setSelectable, and the constructor
 * registers a MessageCallHandler for the message type and checkbox flag when MessageHandlerUtils
 * reports none yet.
 */
package com.obsarex.im.chat.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageCallHandler;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;
import com.obsarex.jimsdk.jetim.model.MessageModel;

public class MessageCallHolder extends BaseMessageHolder {
    public TextView contentText;
    public View callIcon;
    public View longClickArea;

    @Override
    public void setSelectable(boolean selectable) {
        // Ignores the argument and always passes false; the constructor still writes the
        // selectable field directly, which does not go through this override.
        super.setSelectable(false);
    }

    public MessageCallHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        selectable = showCheckBox;
        timeText = itemView.findViewById(R.id.item_message_text_time_tv);
        sendTimeText = itemView.findViewById(R.id.tv_time);
        nicknameText = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleText = itemView.findViewById(R.id.item_message_text_role);
        noticeText = itemView.findViewById(R.id.tv_role_name);
        longClickArea = itemView.findViewById(R.id.area_long_click);
        contentText = itemView.findViewById(R.id.item_message_text_content_tv);
        avatarView = itemView.findViewById(R.id.item_message_text_avatar);
        callIcon = itemView.findViewById(R.id.iv_icon);
        contentText.setFilters(new InputFilter[]{
                new EmojiInputFilter(itemView.getContext(), 22)});
        contentText.setSingleLine(true);

        // Registration is keyed by both message type and checkbox flag, so only the first holder
        // built for each pair adds a handler and later ones skip it.
        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageCallHandler(msgType), showCheckBox);
        }
    }

    public void bindCallInfo(String content, boolean video, boolean self) {
        // Picks one of four backgrounds: video or audio first, then the _to variant for the user's
        // own call and _from otherwise; for example video=true, self=false gives
        // ic_message_call_video_from.
        if (video) {
            callIcon.setBackgroundResource(self ? R.drawable.ic_message_call_video_to
                    : R.drawable.ic_message_call_video_from);
        } else {
            callIcon.setBackgroundResource(self ? R.drawable.ic_message_call_audio_to
                    : R.drawable.ic_message_call_audio_from);
        }
        contentText.setText(content);
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        // Only a long press is added on the long-press area; unlike the card and file rows, no tap
        // handler is bound there.
        bindItemLongClick(longClickArea, msgType);
    }

    @Override
    public void bindStatus(MessageModel messageModel, boolean isTranslateHolder) {

    }
}
