// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

public interface SendMessageListener {
    /** A message sent with preprocessing is stored; the app continues it through cb. */
    void onSendPrepared(MsgBean msg, PreprocessingCallback cb);

    void onSendFailed(MsgBean bean, Throwable t);

    /** The message is stored and acknowledged (server id set, status 2). */
    void onSendSaved(MsgBean msg);
}
