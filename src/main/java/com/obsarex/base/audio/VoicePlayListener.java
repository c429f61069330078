package com.obsarex.base.audio;

/**
 * Playback events of {@link VoicePlayer}, on the main thread; id is the one passed to play.
 */
public interface VoicePlayListener {

    void onStart(String id);

    /**
     * progress: percent of the clip played so far.
     */
    void onProgress(String id, int progress);

    /**
     * Also sent after a playback error, but not after stop().
     */
    void onComplete(String id);
}
