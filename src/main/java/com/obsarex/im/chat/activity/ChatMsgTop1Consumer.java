package com.obsarex.im.chat.activity;

import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.List;
import java.util.function.Consumer;

/**
 * Adapter that passes each row to ChatMsgTopActivity$1.processRow along with the captured list.
 */
public final class ChatMsgTop1Consumer implements Consumer {
    public final ChatMsgTopActivity$1 activity;

    public final List rows;

    public ChatMsgTop1Consumer(ChatMsgTopActivity$1 activity, List rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public final void accept(final Object item) {
        // Every item must be a FindMessageBean.RowsBean, or the cast throws ClassCastException.
        ChatMsgTopActivity$1.processRow(this.activity, this.rows, (FindMessageBean.RowsBean) item);
    }

}
