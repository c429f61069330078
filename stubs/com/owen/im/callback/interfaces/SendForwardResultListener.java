// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.callback.interfaces;

public interface SendForwardResultListener {
    void onResult(boolean status, int errCode, String msg);
}
