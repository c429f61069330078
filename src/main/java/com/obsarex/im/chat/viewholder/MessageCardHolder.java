/*
 * Binds a card message row: a text line and an image loaded through ImageLoader with the default
 * avatar as both placeholder and error image. Selection is forced off, a MessageCardHandler is
 * registered for the type and checkbox flag if none exists, and the long-press area takes both
 * long presses and taps.
 */
package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageCardHandler;
import com.obsarex.jimsdk.imageloader.ImageLoader;

public class MessageCardHolder extends BaseMessageHolder {
    public TextView cardText;
    public ImageView cardImage;
    public View longClickArea;

    public void setCardText(String content) {
        if (null != cardText) {
            cardText.setText(content);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {
        // Always false whatever is passed, so selection cannot be switched on through this method.
        super.setSelectable(false);
    }

    public void setCardImage(String imgPath) {
        if (cardImage != null) {
            // Cleared before loading so a recycled row does not show the previous card's image
            // while the new one arrives.
            cardImage.setImageBitmap(null);
            ImageLoader.getInstance().load(imgPath).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).enable(true).into(cardImage);
        }
    }

    public MessageCardHolder(@NonNull View itemView, boolean isSelf, int type, boolean show) {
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
        cardText = itemView.findViewById(R.id.tv_card);
        cardImage = itemView.findViewById(R.id.iv_card);

        // Checked first so only the first holder for each type and checkbox pair registers a
        // handler.
        if (!MessageHandlerUtils.hasHandler(type, show)) {
            MessageHandlerUtils.putHandler(type, new MessageCardHandler(type), show);
        }
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        bindItemLongClick(longClickArea, msgType);
        bindItemClick(longClickArea, msgType);
    }
}
