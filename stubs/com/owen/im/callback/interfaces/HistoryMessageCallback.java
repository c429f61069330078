// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

public interface HistoryMessageCallback {
    void onLoadStart();

    /** The newest page of the chat; count is the number of messages stored for it. */
    void onLocalMessagesLoaded(List<MsgBean> list, int count);

    /** A page of history; isRefresh is true for the first (newest) page. */
    void onHistoryLoaded(List<MsgBean> list, boolean isRefresh);
}
