/*
 * Turns a press-and-hold into a voice recording through the shared RecordMp3Manager. A press asks
 * for the record-audio permission and starts recording only if the finger is still down when the
 * permission is granted. Dragging past cancelThreshold marks the cancel zone, and release either
 * cancels or stops the recording. The manager reports back through recordStateListener, which
 * drives the level icon and the elapsed-time text, stops recording at maxDuration, and routes each
 * outcome to resetState and the AudioRecorderListener. The flags touching, stopped and
 * permissionGranted are shared between the touch handler and these callbacks, so this class stops
 * or cancels a recording at most once per press.
 */
package com.obsarex.im.chat.view.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.LogUtil;
import com.obsarex.base.audio.RecordMp3Manager;
import com.obsarex.base.audio.RecordStateListener;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.permissions.PermissionsUtils;

import java.util.List;
import java.util.Locale;

/**
 * 录音按钮：
 * 1. 按下按钮开始录音
 * 2. 松开手指 取消或者结束录音
 * 3. 按钮的显示高亮
 */
public class AudioRecorderButton extends AppCompatButton {

    // 手势状态
    public int state = 1;

    /**
     * Horizontal distance in pixels, taken from a 140dp dimension; a touch whose x within the
     * button is greater than this counts as cancelling.
     */
    public int cancelThreshold;

    /**
     * Recording limit in milliseconds, compared with the times given to onRecordTime; 60200 is
     * just over one minute.
     */
    public long maxDuration = 60200L;

    //用户是否主动停止的录制
    public boolean stopped = false;

    //是否有录制权限，获取到录制权限之后，才能正常录制
    public boolean permissionGranted = false;

    public AudioRecorderListener recorderListener;
    public ChangeStateListener stateListener;
    public VoicePlayingIcon playingIcon;
    public TextView durationText;

    public boolean touching = false;

    public RecordStateListener recordStateListener = new RecordStateListener() {
        @Override
        public void onVolume(int amp) {
            if (null != getPlayingIcon()) {
                getPlayingIcon().animate(amp);
            }
        }

        @Override
        public void onStart() {
            LogUtil.dTag("AudioRecorderButton", "录制开始");
        }

        @Override
        public void onTooShort() {
            LogUtil.dTag("AudioRecorderButton", "录制时间太短");
            // A too-short recording and a cancelled one both end through notifyFinished; only the
            // flag tells them apart.
            notifyFinished(true);
        }

        @Override
        public void onError() {
            LogUtil.dTag("AudioRecorderButton", "录制错误");
            notifyError();
        }

        @Override
        public void onCancel() {
            LogUtil.dTag("AudioRecorderButton", "录制取消");
            notifyFinished(false);
        }

        @Override
        public void onFinish(String path) {
            LogUtil.dTag("AudioRecorderButton", "录制完成路径：" + path);
            // The button goes back to state 5 before the saved file's path is handed on.
            resetState();
            if (getRecorderListener() != null) {
                getRecorderListener().onRecordSaved(path);
            }
        }

        @Override
        public void onReady() {

        }

        @Override
        public void onRecordTime(long time) {
            LogUtil.dTag("AudioRecorderButton", "录制时间" + time);
            updateDurationText(time);
            // Once the reported time reaches the limit, stopRecord is called one time only;
            // setting stopped first keeps the later finger release from calling stopRecord or
            // cancelRecord again.
            if (time >= maxDuration) {
                if (!stopped) {
                    stopped = true;
                    RecordMp3Manager.getInstance().stopRecord();
                }
            }
        }
    };

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering in the constructor ties the shared manager's callbacks to this button from
        // the moment it is created.
        RecordMp3Manager.getInstance().setRecordStateListener(recordStateListener);
        cancelThreshold = getResources().getDimensionPixelSize(R.dimen.dp_140);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button ignores the gesture and leaves the event to the default handling.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touching = true;
                // A new press clears stopped so that this press can end its own recording.
                stopped = false;

                PermissionsUtils.requestRecordAudioPermission(new PermissionsUtils.PermissionsCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissionsGranted) {
                        permissionGranted = true;
                        // The grant can arrive after the finger has lifted; recording starts only
                        // if the press is still held.
                        if (touching) {
                            setState(2);
                            RecordMp3Manager.getInstance().startRecord();
                        }
                    }

                    @Override
                    public void onDenied() {
                        permissionGranted = false;
                        notifyCancelled();
                    }
                });

                // Returning true on down keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves change the state only after permission is granted and while the finger is
                // down: state 4 in the cancel zone, 3 elsewhere.
                if (permissionGranted && touching) {
                    if ((event.getX() > cancelThreshold) && event.getX() > 0) {
                        setState(4);
                    } else {
                        setState(3);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Without permission, or when the time limit has already stopped the recording,
                // release only clears touching.
                if (permissionGranted && !stopped) {
                    stopped = true;
                    // The release uses the same cancel zone that is shown while moving.
                    if (event.getX() > cancelThreshold) {  //取消
                        RecordMp3Manager.getInstance().cancelRecord();
                    } else { //正常停止
                        RecordMp3Manager.getInstance().stopRecord();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    //---------------------------------------- 按钮状态 ----------------------------------------

    public final void resetState() {
        // Clearing touching here means a permission grant that arrives later will not start
        // recording.
        touching = false;
        setState(5);
    }


    public final void setState(int state) {
        // The field is set before the listener is told, so a listener reading state sees the new
        // value.
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    //---------------------------------------- listener ----------------------------------------

    public final void notifyCancelled() {
        resetState();
        if (recorderListener != null) {
            recorderListener.onCancelled();
        }
    }

    public final void notifyFinished(boolean tooShort) {
        resetState();
        if (recorderListener != null) {
            recorderListener.onFinished(tooShort);
        }
    }

    public final void notifyError() {
        resetState();
        if (recorderListener != null) {
            recorderListener.onError();
        }
    }

    /**
     * Outcomes of a press: cancelled when permission is denied, finished for too-short or
     * cancelled recordings, error, and the saved file path on success.
     */
    public interface AudioRecorderListener {
        //取消录制
        void onCancelled();

        //完成录制
        void onFinished(boolean tooShort);

        void onError();

        void onRecordSaved(String path);
    }

    /**
     * 按钮状态改变的回调
     */
    public interface ChangeStateListener {
        void onStateChanged(int state);
    }

    public void setAudioFinishRecorderListener(AudioRecorderListener audioFinishRecorderListener) {
        this.recorderListener = audioFinishRecorderListener;
    }

    public void setPlayingIcon(VoicePlayingIcon playingIcon) {
        this.playingIcon = playingIcon;
    }

    public void setDurationText(TextView durationText) {
        this.durationText = durationText;
    }

    private VoicePlayingIcon getPlayingIcon() {
        return this.playingIcon;
    }

    private AudioRecorderListener getRecorderListener() {
        return this.recorderListener;
    }

    public void setChangeStateListener(ChangeStateListener stateListener) {
        this.stateListener = stateListener;
    }

    //录制时间文本
    public final void updateDurationText(long millis) {
        if (durationText != null) {
            // Minutes and seconds of the length itself, whatever the device's time zone.
            String duration = String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
            // For example 75000 ms gives 1 minute and 15 seconds, shown as "• 01:15"; minutes are
            // not capped, so 3600000 ms shows "• 60:00".
            durationText.setText("• " + duration);
        }
    }
}
