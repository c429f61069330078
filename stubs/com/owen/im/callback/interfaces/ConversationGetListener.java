// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.ConversationEntity;

import java.util.List;

public interface ConversationGetListener {
    void onSuccess(int count, List<ConversationEntity> list);

    void onFail();
}
