package com.obsarex.jimsdk.jetim.callback.interfaces;

/**
 * Told when a user goes on or off line; may be called off the main thread.
 */
public interface OnlineStatusCallback {
    /**
     * Post to the main thread before touching any view.
     */
    void onStatusChanged(boolean online, String uid);
}
