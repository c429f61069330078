package com.obsarex.im.chat.activity;

import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.List;
import java.util.function.Consumer;

/**
 * Adapter that passes each row to ChatMsgTopActivity$2.processRow along with the captured list.
 */
public final class ChatMsgTop2Consumer implements Consumer {
    public final ChatMsgTopActivity$2 activity;

    public final List rows;

    public ChatMsgTop2Consumer(ChatMsgTopActivity$2 activity, List rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public final void accept(final Object item) {
        // Every item must be a FindMessageBean.RowsBean, or the cast throws ClassCastException.
        ChatMsgTopActivity$2.processRow(this.activity, this.rows, (FindMessageBean.RowsBean) item);
    }

}
