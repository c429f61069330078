/*
 * A text view that paints an outline behind its text. onDraw first draws the text layout in stroke
 * style with the outline colour and width, then restores the paint and lets the normal text
 * drawing fill over it. The outline colour and width come from the two custom attributes or from
 * the setters, which redraw at once.
 */
package com.obsarex.im.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.obsarex.im.chat.R;

public class StrokeTextView extends AppCompatTextView {


    /**
     * 描边颜色
     */
    @ColorInt
    public int strokeColor = 0;

    /**
     * 描边宽度（px）
     */
    public int strokeWidth = 3;
    public static final int[] strokeAttrs = {R.attr.strokeTextColor, R.attr.strokeTextWidth};

    public void setStrokeColor(@ColorInt int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public StrokeTextView(Context context) {
        this(context,null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, strokeAttrs, defStyleAttr, 0);
        // Indexes follow the order of strokeAttrs, colour then width; the defaults are 0, a fully
        // transparent colour, and 3 px.
        strokeColor = typedArray.getColor(0, 0);
        strokeWidth = typedArray.getInt(1,3);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = getLayout().getPaint();//控件使用的画笔

        int paintColor = paint.getColor();
        Paint.Style paintStyle = paint.getStyle();
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        getLayout().draw(canvas);
        paint.setColor(paintColor);
        // Colour and style return to their saved values and stroke width to 0 before super.onDraw
        // fills the glyphs, which covers the inner half of the outline.
        paint.setStrokeWidth(0);
        paint.setStyle(paintStyle);
        super.onDraw(canvas);
    }

}
