/*
 * Binds a forwarded-messages row: a title and up to four preview lines, each filtered for emoji.
 * Selection is forced off, the long-press area takes both taps and long presses, and a
 * MessageForwardHandler is registered for the type and checkbox flag when none exists yet.
 */
package com.obsarex.im.chat.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageForwardHandler;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;

import java.util.List;

public class MessageForwardHolder extends BaseMessageHolder {

    public TextView titleText;
    public TextView contentText1;
    public TextView contentText2;
    public TextView contentText3;
    public TextView contentText4;
    public View longClickArea;

    public MessageForwardHolder(@NonNull View itemView, boolean isSelf, int type, boolean show) {
        super(itemView, isSelf);
        this.selectable = show;
        timeText = itemView.findViewById(R.id.item_message_text_time_tv);
        sendTimeText = itemView.findViewById(R.id.tv_time);
        nicknameText = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleText = itemView.findViewById(R.id.item_message_text_role);
        noticeText = itemView.findViewById(R.id.tv_role_name);
        statusIcon = itemView.findViewById(R.id.item_message_text_status_iv);
        longClickArea = itemView.findViewById(R.id.area_long_click);
        avatarView = itemView.findViewById(R.id.item_message_text_avatar);
        titleText = itemView.findViewById(R.id.tv_forward_title);
        contentText1 = itemView.findViewById(R.id.tv_forward_content_1);
        contentText2 = itemView.findViewById(R.id.tv_forward_content_2);
        contentText3 = itemView.findViewById(R.id.tv_forward_content_3);
        contentText4 = itemView.findViewById(R.id.tv_forward_content_4);
        // Each line needs its own filter because filters apply to text passed to setText later in
        // bindForwardContents.
        contentText1.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22)});
        contentText2.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22)});
        contentText3.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22)});
        contentText4.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22)});

        if (!MessageHandlerUtils.hasHandler(type, show)) {
            MessageHandlerUtils.putHandler(type, new MessageForwardHandler(type), show);
        }
    }

    public void setTitle(String content) {
        if (null != titleText) {
            titleText.setText(content);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        // Always passes false, so this row cannot be made selectable through this method.
        super.setSelectable(false);
    }

    public void bindForwardContents(List<String> list) {
        contentText1.setVisibility(null != list && list.size() > 0 ? View.VISIBLE : View.GONE);
        contentText2.setVisibility(null != list && list.size() > 1 ? View.VISIBLE : View.GONE);
        contentText3.setVisibility(null != list && list.size() > 2 ? View.VISIBLE : View.GONE);
        contentText4.setVisibility(null != list && list.size() > 3 ? View.VISIBLE : View.GONE);
        // Hidden lines keep whatever text an earlier bind left on them; it is not cleared.
        if (contentText1.getVisibility() == View.VISIBLE){
            contentText1.setText(list.get(0));
        }
        if (contentText2.getVisibility() == View.VISIBLE){
            contentText2.setText(list.get(1));
        }
        if (contentText3.getVisibility() == View.VISIBLE){
            contentText3.setText(list.get(2));
        }
        if (contentText4.getVisibility() == View.VISIBLE){
            contentText4.setText(list.get(3));
        }
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        bindItemLongClick(longClickArea, msgType);
        // The same view gets both a long-press and a tap handler.
        bindItemClick(longClickArea, msgType);
    }
}
