/*
 * Renders a voice row. The constructor colours the long-click area by side, tints the icon's paint
 * and registers a MessageVoiceHandler once per type and checkbox pair. bindVoice sets the length
 * and the unread dot. It also starts or stops a single repeating animator, which drives the icon
 * while the message plays. bindAllClicks puts both a tap and a long press on the long-click area.
 */
package com.obsarex.im.chat.viewholder;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageVoiceHandler;
import com.obsarex.im.chat.view.audio.VoicePlayingIcon;

/**
 * A voice message (type 4): its length in seconds and the playing icon, which moves while the
 * message plays; a received message not yet played has a dot.
 */
public class MessageVoiceHolder extends BaseMessageHolder {

    public View longClickArea;
    public VoicePlayingIcon voiceIcon;
    public TextView durationText;
    public View unreadDot;
    /**
     * Non-null only between a bind with playing true and the next bind with playing false. A
     * rebind while playing sees it set and does not start a second animator.
     */
    public ValueAnimator playingAnimator;

    public MessageVoiceHolder(@NonNull View itemView, boolean isMine, int msgType, boolean showCheckBox) {
        super(itemView, isMine);
        selectable = showCheckBox;
        findRowViews();
        longClickArea = itemView.findViewById(R.id.area_long_click);
        longClickArea.setBackgroundResource(isMine ? R.color.chat_bubble_to : R.color.chat_bubble);
        voiceIcon = itemView.findViewById(R.id.iv_voice);
        // The icon paints white by default, which a light bubble would hide.
        voiceIcon.paint.setColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
        durationText = itemView.findViewById(R.id.tv_voice_duration);
        unreadDot = itemView.findViewById(R.id.iv_voice_unread);

        if (!MessageHandlerUtils.hasHandler(msgType, showCheckBox)) {
            MessageHandlerUtils.putHandler(msgType, new MessageVoiceHandler(msgType), showCheckBox);
        }
    }

    public void bindVoice(long durationMillis, boolean playing, boolean unplayed) {
        // e.g. 3400 ms shows as 3"; a message always shows at least 1"
        durationText.setText(Math.max(1, Math.round(durationMillis / 1000.0)) + "\"");
        unreadDot.setVisibility(unplayed ? View.VISIBLE : View.GONE);
        if (playing) {
            if (playingAnimator == null) {
                // Sweeps from 0 to 2π once per second and repeats until cancelled. Each frame
                // passes the current angle to voiceIcon.animate.
                playingAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
                playingAnimator.setDuration(1000L);
                playingAnimator.setRepeatCount(ValueAnimator.INFINITE);
                playingAnimator.addUpdateListener(animation -> voiceIcon.animate((float) animation.getAnimatedValue()));
                playingAnimator.start();
            }
        } else if (playingAnimator != null) {
            // Cancelling stops the frames, and clearing the field lets the next playing bind build
            // a fresh animator. requestLayout then asks the icon to lay out and draw again.
            playingAnimator.cancel();
            playingAnimator = null;
            voiceIcon.requestLayout();
        }
    }

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        bindItemLongClick(longClickArea, msgType);
        bindItemClick(longClickArea, msgType);
    }
}
