package com.obsarex.jimsdk.jetim.callback.interfaces;

/**
 * The new notice's id, on the main thread.
 */
public interface GroupNoticeCreateListener {

    void onSuccess(String noticeId);

    /**
     * Called instead of onSuccess; no notice id exists then.
     */
    void onFail(int code, String msg);
}
