package com.obsarex.base.message.listener;

import com.obsarex.jimsdk.jetim.model.MessageModel;

/**
 * Hears how message translations go. Every method does nothing unless overridden; a listener
 * overrides those it needs. Calls may come from a worker thread.
 */
public interface MessageTranslateStatusListener {

    /**
     * Every method has an empty default, so a new method breaks no existing listener.
     */
    default void onTranslateStart(MessageModel messageModel) {
    }

    default void onTranslateProgress(MessageModel messageModel, int requestId, int status, String result) {
    }

    default void onTranslateSuccess(MessageModel messageModel, int requestId, String originMsg) {
    }

    default void onTranslateFail(MessageModel messageModel, int requestId, int errorCode) {
    }

    /** The message's translation changed; its row is redrawn. */
    default void onTranslateUpdated(MessageModel messageModel) {
    }

    /**
     * A send's translation start comes here with 1 for both values. Its failure passes request
     * code 3 to onTranslateFailed, and error code 0 when there is no server code.
     */
    default void onTranslateStatusChanged(MessageModel messageModel, int newStatus, int oldStatus) {
    }

    /** A received message could not be translated (40056 no channel bound, 40422 no quota). */
    default void onTranslateError(MessageModel messageModel, int errorCode, String errorMsg) {
    }

    /** An outgoing message could not be translated before sending. */
    default void onTranslateFailed(MessageModel messageModel, int requestCode, int errorCode, String errorDesc) {
    }
}
