/*
 * Draws a voice message as a row of bars. The bar heights are random fractions of a configured
 * maximum, and the bar count grows in steps with the message length. setVoiceLength rebuilds the
 * bars and asks for a new layout. onMeasure sizes the width to fit the bars, onLayout fixes the
 * baseline, and onDraw paints each bar up from that baseline. While playing is set, onDraw paints
 * the first highlightCount bars again in the progress colour. The paints take their colours in
 * init, so the attribute constructors read the colours before calling it.
 */
package com.obsarex.im.chat.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obsarex.im.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放视图
 */
public class AudioPlayingView extends View {

    /**
     * Paint for every bar, in topColor; reset() puts that colour back.
     */
    public Paint topPaint;
    /**
     * Paint for the overlay on played bars; it uses bottomColor, not topColor.
     */
    public Paint progressPaint;
    public float pointerWidth;
    public float pointerPadding;
    public float pointerMaxHeight;
    public int bottomColor;
    public int topColor;
    /**
     * Number of bars; the attribute constructors take it from the layout, and setVoiceLength
     * replaces it.
     */
    public int pointerCount = 7;
    public List<Pointer> pointers; //从左到右


    public float cursorX;
    public float bottomY;
    public boolean playing = false;
    public int voiceLength = 0;
    public int playedCount = 0;
    /**
     * Bars per unit of length, set by setVoiceLength; for example a length of 7 gives 9 bars and a
     * ratio of 9/7, about 1.29.
     */
    public float pointerRatio = 0;
    /**
     * How many bars from the left onDraw overlays with progressPaint; it must not exceed the
     * number of bars, since onDraw indexes the list with it.
     */
    public int highlightCount = 0;
    public TimerTask timerTask;
    public Timer timer;

    /**
     * 设置音频长度，传递长度，结束记得调用　cancelTimers();
     */
    public void setVoiceLength(int length) {
        // A zero length becomes 1, so the ratio below never divides by zero, and a zero length
        // shows 3 bars.
        if (length == 0) {
            length = 1;
        }
        playing = false;
        voiceLength = length;
        // Clears the progress counters before the new bars are built; pointerRatio is computed
        // again below.
        reset();
        if (length <= 1) {
            pointerCount = 3;
        } else if (length == 2) {
            pointerCount = 5;
        } else if (length < 5) {
            pointerCount = 7;
        } else if (length < 10) {
            pointerCount = 9;
        } else if (length < 20) {
            pointerCount = 12;
        } else if (length < 30) {
            pointerCount = 15;
        } else if (length < 40) {
            pointerCount = 18;
        } else if (length < 50) {
            pointerCount = 20;
        } else if (length < 60) {
            pointerCount = 23;
        } else {
            pointerCount = 25;
        }
        pointerRatio = (float) pointerCount / length;
        // Heights are drawn afresh on each call, so the same length gives a different bar pattern
        // each time.
        pointers.clear();
        Random random = new Random();
        for (int i = 0; i < pointerCount; i++) {
            // The factor is one of 0.1, 0.2, …, 1.0, so no bar is ever empty or taller than the
            // configured maximum height, which is known before the first layout.
            double ratio = (random.nextInt(10) + 1) * 0.1;
            pointers.add(new Pointer((float) (ratio * pointerMaxHeight)));
        }
        // The bar count changes the measured width, so a new measure pass is needed, not just a
        // redraw.
        requestLayout();
    }


    public AudioPlayingView(Context context) {
        super(context);
        init();
    }

    public AudioPlayingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Colours and sizes are read before init() because init copies topColor and bottomColor
        // into the paints; sizes default to 5 pixels and the bar count to 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingView);
        bottomColor = typedArray.getColor(R.styleable.AudioPlayingView_pointer_bottom_color, Color.parseColor("#cccccc"));
        topColor = typedArray.getColor(R.styleable.AudioPlayingView_pointer_top_color, Color.parseColor("#4791FF"));
        pointerWidth = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_width, 5);
        pointerMaxHeight = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_max_height, 5);
        pointerPadding = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_padding, 5);
        pointerCount = typedArray.getInt(R.styleable.AudioPlayingView_pointer_num, 1);
        typedArray.recycle();
        init();
    }

    public AudioPlayingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingView);
        bottomColor = typedArray.getColor(R.styleable.AudioPlayingView_pointer_bottom_color, Color.parseColor("#cccccc"));
        topColor = typedArray.getColor(R.styleable.AudioPlayingView_pointer_top_color, Color.parseColor("#4791FF"));
        pointerWidth = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_width, 5);
        pointerMaxHeight = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_max_height, 5);
        pointerPadding = typedArray.getDimension(R.styleable.AudioPlayingView_pointer_padding, 5);
        pointerCount = typedArray.getInt(R.styleable.AudioPlayingView_pointer_num, 1);
        typedArray.recycle();
        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each bar takes its width plus one padding, including a gap after the last bar; with the
        // default 5-pixel width and padding, 9 bars need 90 pixels plus the horizontal padding.
        // The height stays as the parent's measure gave it.
        int width = (int) (pointerCount * (pointerWidth + pointerPadding) + getPaddingStart() + getPaddingEnd());
        setMeasuredDimension(width, getMeasuredHeight());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bars grow upward from the inner bottom edge, so bottomY is the baseline for every
        // rectangle in onDraw.
        bottomY = getHeight() - getPaddingBottom();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        cursorX = getPaddingLeft();
        for (int i = 0; i < pointers.size(); i++) {
            // Every bar is drawn in topPaint first, with a corner radius of 2.5 pixels.
            canvas.drawRoundRect(cursorX, bottomY - pointers.get(i).getHeight(), cursorX + pointerWidth, bottomY,
                    2.5f, 2.5f, topPaint);
            cursorX += pointerPadding + pointerWidth;
        }

        // The played part is drawn over the same rectangles with square corners, so the highlight
        // lies exactly over the first bars.
        if (playing && highlightCount > 0) {
            cursorX = getPaddingLeft();
            for (int i = 0; i < highlightCount; i++) {
                canvas.drawRect(cursorX, bottomY - pointers.get(i).getHeight(), cursorX + pointerWidth, bottomY, progressPaint);
                cursorX += pointerPadding + pointerWidth;
            }
        }
    }

    /**
     * Stops the timer and its task and clears both fields; a second call does nothing because of
     * the null checks.
     */
    public void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public final void init() {
        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        topPaint.setColor(topColor);

        pointers = new ArrayList<>();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(bottomColor);

        // Each view gets its own timer here; cancelTimers() discards it.
        timer = new Timer();
    }

    public void reset() {
        // Brings the view back to the unplayed look without touching the bars themselves.
        playedCount = 0;
        pointerRatio = 0;
        highlightCount = 0;
        topPaint.setColor(topColor);
    }

    /**
     * One bar; its height is fixed when setVoiceLength creates it.
     */
    public class Pointer {
        public float height;

        public Pointer(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }
    }
}
