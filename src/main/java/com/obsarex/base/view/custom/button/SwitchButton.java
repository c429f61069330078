/*
 * A Checkable view drawn as a rounded track with a sliding round thumb. A click calls toggle,
 * which goes through setChecked. setChecked ignores non-changes, stores the state, moves the thumb
 * and tells the listener. The thumb's position runs from 0 to 1 and slides over 200 ms when the
 * effect is on and the view is attached; otherwise it jumps. onDraw reads both checked and
 * position.
 */
package com.obsarex.base.view.custom.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.Nullable;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it; every change
 * of state, by tap or by setChecked, is told to the listener.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int COLOR_ON = Color.rgb(0x2F, 0x7C, 0xF6);
    private static final int COLOR_OFF = Color.rgb(0xDD, 0xDD, 0xDD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private boolean enableEffect = true;
    /** Thumb position, 0 (off) to 1 (on). */
    private float position;
    /**
     * Kept so that a new change can cancel a slide still running.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A later setOnClickListener call on this view would replace this toggle.
        setOnClickListener(v -> toggle());
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener l) {
        listener = l;
    }

    /** With the effect off, the thumb jumps to its place instead of sliding. */
    public void setEnableEffect(boolean enable) {
        enableEffect = enable;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value returns early, so the listener never hears of non-changes and
        // the thumb is not restarted.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        moveThumb();
        if (listener != null) {
            // Runs for programmatic changes as well as taps, so a listener that calls setChecked
            // again re-enters this method.
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void moveThumb() {
        float target = checked ? 1f : 0f;
        // Cancelling first stops the old slide from overwriting position after the new one starts.
        if (animator != null) {
            animator.cancel();
        }
        // A detached view would not show the slide, so the thumb is placed directly and a redraw
        // requested.
        if (!enableEffect || !isAttachedToWindow()) {
            position = target;
            invalidate();
            return;
        }
        // Starts from the current position, so a reversal mid-slide continues from where the thumb
        // is, for example from 0.4 back to 0.
        animator = ValueAnimator.ofFloat(position, target).setDuration(200);
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52×30 dp by default, and resolveSize lets an exact or at-most spec from the
        // parent win.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2f;
        // The track fills the view, and a corner radius of h/2 makes its ends semicircles.
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float inset = h * 0.1f;
        // The centre travels from radius to width - radius. For a 156×90 view it moves from 45 to
        // 111 and sits at 78 when position is 0.5.
        float cx = radius + position * (getWidth() - h);
        // The thumb's radius is h/2 - 0.1h = 0.4h, so a 90 px high switch draws a 36 px radius and
        // leaves a visible track ring.
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
