/*
 * Renders a text row. The constructor finds the row views and the content view, then colours it by
 * side: chat_bubble_to for the user's own messages and chat_bubble for others. It adds an
 * EmojiInputFilter and link handling, and registers a MessageTextHandler once per type and
 * checkbox pair. setContent takes already styled text. bindAllClicks adds a long press on that
 * text.
 */
package com.obsarex.im.chat.viewholder;

import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageTextHandler;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;

/**
 * A text message (types 0 and 10): its words with their links and mentions, and the
 * translation under them.
 */
public class MessageTextHolder extends BaseMessageHolder {

    public TextView contentText;

    public MessageTextHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        selectable = showCheckBox;
        findRowViews();
        contentText = itemView.findViewById(R.id.item_message_text_content_tv);
        contentText.setBackgroundResource(isMine ? R.color.chat_bubble_to : R.color.chat_bubble);
        // TextView applies its filters to text given to setText as well as to typed input, so
        // everything passed to setContent goes through EmojiInputFilter.
        contentText.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22)});
        // Links in the text take taps through their spans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageTextHandler(msgType), showCheckBox);
        }
    }

    public void setContent(CharSequence content) {
        contentText.setText(content);
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        // Only a long press is bound on the text, with no plain tap, which leaves taps to the link
        // spans that the movement method delivers.
        bindItemLongClick(contentText, msgType);
    }
}
