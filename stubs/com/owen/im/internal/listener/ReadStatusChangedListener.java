// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.listener;

public interface ReadStatusChangedListener {
    void onReadStatusChanged(String readChatId, String fromUid, int type, long readTime, long readSeq);
}
