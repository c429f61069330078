// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.callback.interfaces;

public interface MsgClearCallback {
    void onWXResult(boolean isActionSuccess);
}
