/*
 * play stops any current clip, sets the audio route, then prepares a MediaPlayer asynchronously;
 * once prepared it starts and a main-thread tick reports progress. Completion, errors and setup
 * failures all go through finish, which frees the player and reports onComplete. Only the player
 * in the field counts, so callbacks from a replaced player are ignored.
 */
package com.obsarex.base.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.logan.Logger;

/**
 * The one voice-message player of the app: one clip at a time, on the loudspeaker or the earpiece.
 */
public class VoicePlayer {

    private static final VoicePlayer INSTANCE = new VoicePlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private VoicePlayListener listener;
    private String playingId;
    private AudioManager audioManager;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once the clip is paused, done or released, and a zero duration sends
            // no progress; position 1500 ms of 6000 ms gives 25.
            if (player != null && player.isPlaying()) {
                int duration = player.getDuration();
                if (listener != null && duration > 0) {
                    listener.onProgress(playingId, player.getCurrentPosition() * 100 / duration);
                }
                handler.postDelayed(this, 200);
            }
        }
    };

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what plays now and plays the file; speakerOn false routes it to the earpiece.
     */
    public void play(VoicePlayListener listener, String id, String filePath, Context context, boolean speakerOn) {
        // stop clears the old listener first, so the replaced clip gets no onComplete.
        stop();
        this.listener = listener;
        this.playingId = id;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // In-communication mode with the speaker off routes the clip to the earpiece; release puts
        // the mode back to normal.
        audioManager.setMode(speakerOn ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(speakerOn);
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Stored before setup so finish's identity check matches this player even when setup
        // throws.
        player = mediaPlayer;
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(speakerOn ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                // Uses the listener passed to this call, not the field.
                listener.onStart(id);
                handler.post(progressTick);
            });
            mediaPlayer.setOnCompletionListener(mp -> finish(mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                finish(mp);
                // true marks the error handled, so no completion callback follows it.
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error("VoicePlayer play " + filePath + ": " + e);
            finish(mediaPlayer);
        }
    }

    private void finish(MediaPlayer mp) {
        // A callback from a player that a later play or stop already replaced is dropped.
        if (mp != player) {
            return;
        }
        // Copied first because release clears playingId.
        VoicePlayListener done = listener;
        String id = playingId;
        release();
        if (done != null) {
            done.onComplete(id);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops playback; the caller resets its own playing state.
     */
    public void stop() {
        // Cleared first so stopping never reports onComplete.
        listener = null;
        release();
    }

    /**
     * Stops only when the clip with this id is playing.
     */
    public void stopIfPlaying(String id) {
        // A null id never matches, and nothing happens when idle since playingId is then null.
        if (playingId != null && playingId.equals(id)) {
            stop();
        }
    }

    /**
     * Frees the player when the page that used it goes away.
     */
    public void onDestroy() {
        stop();
    }

    private void release() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
        playingId = null;
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
