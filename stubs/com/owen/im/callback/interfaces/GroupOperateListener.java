// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.callback.interfaces;

public interface GroupOperateListener {
    void onSuccess();

    void onFail(int code, String msg);
}
