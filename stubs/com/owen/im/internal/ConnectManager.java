// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal;

import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.listener.SimpleConnectListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection to the in-memory server. States: 0 connecting, 1 connected, 2 error. It starts
 * connected; while not connected, sends fail and received messages wait for syncOfflineMessages.
 */
public class ConnectManager {
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_ERROR = 2;

    private final List<SimpleConnectListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int state = STATE_CONNECTED;

    public void addConnectListener(SimpleConnectListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeConnectListener(SimpleConnectListener l) {
        listeners.remove(l);
    }

    public int getState() {
        return state;
    }

    /** Other side: the connection changes state; the listeners are told. */
    public void setState(int newState) {
        state = newState;
        for (SimpleConnectListener l : listeners) {
            MainThread.post(() -> l.onConnectStateChanged(newState));
        }
    }

    /** Other side: the connection fails with an error; the state becomes 2. */
    public void reportError(int code, String error) {
        state = STATE_ERROR;
        for (SimpleConnectListener l : listeners) {
            MainThread.post(() -> l.onConnectError(code, error));
        }
    }

    /** The code an operation fails with while the connection is down. */
    public static final int ERROR_NOT_CONNECTED = 10010;

    /**
     * While not connected, tells the listener (if any) that the server operation failed and
     * returns true; otherwise returns false.
     */
    public boolean refuseWhileOffline(GroupOperateListener l) {
        if (state == STATE_CONNECTED) {
            return false;
        }
        if (l != null) {
            MainThread.post(() -> l.onFail(ERROR_NOT_CONNECTED, "not connected"));
        }
        return true;
    }
}
