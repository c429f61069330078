package com.obsarex.im.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageGroupNoticeHandler;

/**
 * A group notice announced in the chat (type 16): its heading and text. A tap reaches the
 * callback with type 16, which opens the notice.
 */
public class MessageGroupNoticeHolder extends BaseMessageHolder {

    public View longClickArea;
    public TextView noticeContentText;

    public MessageGroupNoticeHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        selectable = showCheckBox;
        findRowViews();
        longClickArea = itemView.findViewById(R.id.area_long_click);
        longClickArea.setBackgroundResource(isMine ? R.color.chat_bubble_to : R.color.chat_bubble);
        noticeContentText = itemView.findViewById(R.id.tv_notice_content);

        // One handler per type and registry: the first holder registers it, and later ones reuse
        // it.
        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageGroupNoticeHandler(msgType), showCheckBox);
        }
    }

    public void setNoticeContent(String content) {
        noticeContentText.setText(content);
    }

    /** Notices are left out of multi-select, as the adapter's select-all leaves out type 16. */
    @Override
    public void setSelectable(boolean selectable) {
        // Always false, whatever is asked.
        super.setSelectable(false);
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        // Both long press and tap are on the bubble area.
        bindItemLongClick(longClickArea, msgType);
        bindItemClick(longClickArea, msgType);
    }
}
