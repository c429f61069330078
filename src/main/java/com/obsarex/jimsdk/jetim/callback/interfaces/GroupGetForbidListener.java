package com.obsarex.jimsdk.jetim.callback.interfaces;

/**
 * The group's mute state, on the main thread. A permanent mute of the user is start 0, end -1.
 */
public interface GroupGetForbidListener {

    /**
     * endMillis of -1 marks a mute without end, so check for it before comparing with the clock.
     */
    void onSuccess(boolean forbidAll, boolean forbidSelf, long startMillis, long endMillis);

    void onFail(int code, String msg);
}
