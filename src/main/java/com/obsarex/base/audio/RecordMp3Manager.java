/*
 * One shared recorder: startRecord sets up the file and MediaRecorder, then a main-thread tick
 * reports volume and elapsed time. The tick runs until stopRecord or cancelRecord calls release,
 * which ends it and frees the recorder. The recorder field doubles as the recording flag, so
 * start, stop and cancel do nothing when the state does not fit.
 */
package com.obsarex.base.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Records voice messages with Android's MediaRecorder (AAC in an .m4a file under the app's cache)
 * and reports the state to one listener.
 */
public class RecordMp3Manager {

    /** Recordings shorter than this are dropped as too short. */
    public static final long MIN_DURATION = 1000L;

    private static final RecordMp3Manager INSTANCE = new RecordMp3Manager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordStateListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick still queued after release cleared the recorder.
            if (recorder == null) {
                return;
            }
            if (listener != null) {
                int amp;
                try {
                    // Scales the peak since the last call (0..32767) to 0..100: 16384 gives 50.
                    amp = recorder.getMaxAmplitude() * 100 / 32767;
                } catch (RuntimeException e) {
                    amp = 0;
                }
                listener.onVolume(amp);
                listener.onRecordTime(SystemClock.elapsedRealtime() - startTime);
            }
            // Reposts itself every 100 ms; release removes it.
            handler.postDelayed(this, 100);
        }
    };

    public static RecordMp3Manager getInstance() {
        return INSTANCE;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecord() {
        // Already recording: a second start is ignored, with no callbacks.
        if (recorder != null) {
            return;
        }
        if (listener != null) {
            listener.onReady();
        }
        File dir = new File(Utils.getApp().getCacheDir(), "voice");
        // Named by start time in milliseconds, so each recording gets a new file.
        file = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            dir.mkdirs();
            file.createNewFile();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On any setup failure the recorder is freed, the empty file removed and onError sent;
            // the state stays idle.
            mediaRecorder.release();
            file.delete();
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        // Set only after start succeeded, so isRecording is true only for a running recorder.
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onStart();
        }
        handler.post(tick);
    }

    /** Stops and keeps the recording, unless it is too short. */
    public void stopRecord() {
        if (!release()) {
            return;
        }
        // startTime is still set after release; 800 ms elapsed deletes the file and reports
        // onTooShort, while 1200 ms reports onFinish.
        if (SystemClock.elapsedRealtime() - startTime < MIN_DURATION) {
            file.delete();
            if (listener != null) {
                listener.onTooShort();
            }
        } else if (listener != null) {
            listener.onFinish(file.getAbsolutePath());
        }
    }

    /** Stops and drops the recording. */
    public void cancelRecord() {
        if (!release()) {
            return;
        }
        file.delete();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Returns false when idle, so stop and cancel send no callbacks and touch no file.
     */
    private boolean release() {
        if (recorder == null) {
            return false;
        }
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped right after start: no data; the length check drops it
        }
        recorder.release();
        recorder = null;
        return true;
    }
}
