/*
 * Builds a reply row. It finds the bubble, quote and reply views, puts emoji filters on both
 * texts, and registers one quote handler per type and select-mode flag. bindQuote fills the quoted
 * part and setContent fills the reply. bindAllClicks sends long presses from the bubble and the
 * reply text, and taps from the quote area.
 */
package com.obsarex.im.chat.viewholder;

import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageQuoteHandler;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;

/**
 * A reply (view type 500): the quoted message above the reply's words. A tap on the quote
 * reaches the callback with type 500, which opens the quoted picture or video.
 */
public class MessageQuoteHolder extends BaseMessageHolder {

    public View longClickArea;
    public View quoteArea;
    public ImageView quoteImage;
    public TextView quoteText;
    public TextView contentText;

    public MessageQuoteHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        // Whether the row can be ticked follows the select-mode flag it was built with.
        selectable = showCheckBox;
        findRowViews();
        longClickArea = itemView.findViewById(R.id.area_long_click);
        // The bubble colour depends on the side: sent or received.
        longClickArea.setBackgroundResource(isMine ? R.color.chat_bubble_to : R.color.chat_bubble);
        quoteArea = itemView.findViewById(R.id.area_quote);
        quoteImage = itemView.findViewById(R.id.iv_quote_image);
        quoteText = itemView.findViewById(R.id.tv_quote_content);
        contentText = itemView.findViewById(R.id.item_message_text_content_tv);
        // Filters run when text is set, so emoji codes show as images: 16 dp in the quote and 22
        // dp in the reply.
        quoteText.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 16)});
        contentText.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22)});
        // Lets link spans in the reply text respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the first holder built for a type and flag registers a handler. Later holders reuse
        // it.
        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageQuoteHandler(msgType), showCheckBox);
        }
    }

    /** imagePath: the quoted picture or video cover, or null for a quote without one. */
    public void bindQuote(CharSequence text, String imagePath) {
        quoteText.setText(text);
        // Visibility is set on every bind, so a recycled row that showed an image hides it for a
        // quote without one.
        quoteImage.setVisibility(imagePath == null ? View.GONE : View.VISIBLE);
        if (imagePath != null) {
            loadImage(imagePath, quoteImage, false);
        }
    }

    public void setContent(CharSequence content) {
        contentText.setText(content);
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        bindItemLongClick(longClickArea, msgType);
        // The reply text also opens the menu on long press, like the bubble.
        bindItemLongClick(contentText, msgType);
        bindItemClick(quoteArea, msgType);
    }
}
