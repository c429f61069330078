// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.listener;

/**
 * Connection listener with empty defaults. States: 0 connecting, 1 connected, 2 error.
 */
public class SimpleConnectListener {
    public void onConnectError(int code, String error) {
    }

    public void onConnectStateChanged(int connectState) {
    }
}
