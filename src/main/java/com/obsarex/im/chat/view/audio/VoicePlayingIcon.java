/*
 * Draws a row of white bars across its width that serves as a level meter. Each layout spreads
 * pointerCount bars evenly over the content width with random starting heights. animate() then
 * resizes every bar from one input value and redraws. Because the list is filled in onLayout,
 * animate() has no effect before the first layout.
 */
package com.obsarex.im.chat.view.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音频播放动图
 */
public class VoicePlayingIcon extends View {

    public float pointerWidth = 5f;  //单个小方块宽度
    public float gap;
    public float bottomY;
    public int pointerCount = 7;
    public float currentX;
    public List<Pointer> pointers; //从左到右
    public Paint paint;

    public VoicePlayingIcon(Context context) {
        super(context);
        init();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        currentX = getPaddingLeft();
        for (int i = 0; i < pointers.size(); i++) {
            canvas.drawRect(currentX, bottomY - pointers.get(i).getHeight(), currentX + pointerWidth, bottomY, paint);
            currentX += gap + pointerWidth;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //------------ 根据view的测量宽度，决定单个小方块的间隙 ----------------
        bottomY = getHeight() - getPaddingBottom();
        Random random = new Random();
        if (pointers != null) {
            // Every layout pass replaces the bars, so animated heights are lost and new random
            // heights take their place.
            pointers.clear();
        }
        for (int i = 0; i < pointerCount; i++) {
            double ratio = (random.nextInt(10) + 1) * 0.1;
            pointers.add(new Pointer((float) (ratio * (getHeight() - getPaddingBottom() - getPaddingTop()))));
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The gap shares the leftover width among the spaces between bars, so the last bar ends at
        // the right padding; for example 65 pixels of content with 7 bars of 5 pixels gives (65 -
        // 35) / 6 = 5 pixels.
        gap = (width - pointerWidth * pointerCount) / (pointerCount - 1);
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));

        pointers = new ArrayList<>();
    }

    public void animate(double time) {
        for (int i = 0; i < pointers.size(); i++) {
            // Each bar's index shifts the sine, so neighbouring bars differ, and the absolute
            // value keeps every height between zero and the full content height.
            float ratio = (float) Math.abs(Math.sin(i + time));
            pointers.get(i).setHeight(ratio * (bottomY - getPaddingTop()));
        }
        // invalidate() only schedules onDraw, so several calls within one frame lead to a single
        // redraw.
        invalidate();
    }

    public class Pointer {
        public float height;

        public Pointer(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }
}
