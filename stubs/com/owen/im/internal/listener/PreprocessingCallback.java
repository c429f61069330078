// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * Continues or fails a send started with MessageManager.sendWithPreprocess. Only the first call
 * counts.
 */
public interface PreprocessingCallback {
    /** Sends the message; prepared carries the updated content (uploaded URL, translation), or null. */
    void onPrepared(MsgBean prepared);

    /** Fails the send with the given status (3 send failed, 4 upload failed). */
    void onPrepareFailed(int status, Throwable error);
}
