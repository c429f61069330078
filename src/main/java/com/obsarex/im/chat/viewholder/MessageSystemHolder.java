package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.base.view.custom.LinkMovementCustomMethod;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageSystemHandler;
import com.obsarex.jimsdk.jetim.model.MessageModel;

/**
 * A centred notice row (recall, system and group events); it has no sender, status or selection.
 */
public class MessageSystemHolder extends BaseMessageHolder {

    public TextView systemText;

    public MessageSystemHolder(@NonNull View itemView, boolean isSelf, int type, boolean show) {
        super(itemView, isSelf);
        this.selectable = show;
        // Only the time view is looked up here, not the other row views, because a notice has no
        // sender or status.
        timeText = itemView.findViewById(R.id.item_message_text_time_tv);
        systemText = itemView.findViewById(R.id.item_message_system_tv);
        // The friend-request span in the notice needs a movement method to receive taps.
        systemText.setMovementMethod(LinkMovementCustomMethod.getInstance());

        // A handler is registered once per type and checkbox mode, and later notices of that kind
        // reuse it.
        if (!MessageHandlerUtils.hasHandler(type, show)) {
            MessageHandlerUtils.putHandler(type, new MessageSystemHandler(type), show);
        }
    }

    public void setSystemText(CharSequence text) {
        systemText.setText(text);
    }

    /**
     * Any request to make the row selectable becomes false, so a notice offers no checkbox here.
     */
    @Override
    public void setSelectable(boolean selectable) {
        super.setSelectable(false);
    }

    /**
     * Left empty: a notice has no send status to draw.
     */
    @Override
    public void bindStatus(MessageModel messageModel, boolean isTranslateHolder) {
    }
}
