// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

public interface GetChatHistoryCallback {
    void onSuccess(List<MsgBean> list, boolean hasNewest, boolean hasOldest);
}
