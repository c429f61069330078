// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

public interface MessageReceiveListener {
    void onMessageReceived(MsgBean data, String chatId);
}
