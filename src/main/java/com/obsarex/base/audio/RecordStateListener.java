package com.obsarex.base.audio;

/**
 * What the voice recorder tells its user, always on the main thread.
 */
public interface RecordStateListener {
    /** The input level while recording, 0..100. */
    void onVolume(int amp);

    /**
     * Recording has begun; onVolume and onRecordTime follow.
     */
    void onStart();

    /** Stopped before the shortest allowed length; nothing is kept. */
    void onTooShort();

    /**
     * The recorder could not start; no file is kept.
     */
    void onError();

    /** Cancelled by the user; nothing is kept. */
    void onCancel();

    /** Stopped; the recording is at path. */
    void onFinish(String path);

    /**
     * Sent before setup; onStart or onError follows.
     */
    void onReady();

    /** Milliseconds recorded so far, about every 100 ms. */
    void onRecordTime(long time);
}
