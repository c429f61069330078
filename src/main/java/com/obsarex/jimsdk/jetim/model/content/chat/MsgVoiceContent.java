package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Voice (type 4), its length in milliseconds. Playing and played are the row's state, not stored with the message.
 */
public class MsgVoiceContent extends MsgBaseContent {

    private long duration;
    /**
     * Gson skips transient fields, so writing back never stores these and a parsed message starts
     * with both false.
     */
    private transient boolean playing;
    private transient boolean played;

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
