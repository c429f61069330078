/*
 * A fluent builder for a vertical-list divider. Setters store values, and build() returns an
 * anonymous ItemDecoration. That decoration reserves a bottom gap after qualifying rows and fills
 * it with the drawable or a coloured rectangle. Thickness, paddings and paint are fixed when
 * build() runs. The decoration still reads showLastLine and drawable from this builder each time,
 * so later calls to those setters change decorations already built.
 */
package com.obsarex.base.view.custom.xdivider.builder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Builds a divider for a vertical list: a line of the given spacing (dp), colour or drawable,
 * inset by the paddings (dp), after every row but the last unless asked.
 */
public class XLinearBuilder {
    private final Context context;
    /**
     * A thickness of 1 dp is used whenever no drawable with a positive intrinsic height is set.
     */
    private float spacing = 1;
    private boolean showLastLine;
    /**
     * Defaults to 0, which as an ARGB colour is fully transparent, so a colour-only line shows
     * nothing until setColor is called.
     */
    private int color;
    private Drawable drawable;
    /**
     * Both paddings are in dp and are turned into pixels in build().
     */
    private int leftPadding;
    private int rightPadding;

    public XLinearBuilder(Context context) {
        this.context = context;
    }

    public XLinearBuilder setSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public XLinearBuilder setShowLastLine(boolean showLastLine) {
        this.showLastLine = showLastLine;
        return this;
    }

    public XLinearBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public XLinearBuilder setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public XLinearBuilder setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        return this;
    }

    public XLinearBuilder setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        // A drawable with a positive intrinsic height sets the thickness; otherwise spacing is
        // converted from dp. For example, a ColorDrawable reports -1, so spacing is used.
        int height = drawable != null && drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicHeight() : AutoSizeUtils.dp2px(context, spacing);
        int left = AutoSizeUtils.dp2px(context, leftPadding);
        int right = AutoSizeUtils.dp2px(context, rightPadding);
        Paint paint = new Paint();
        paint.setColor(color);
        // The anonymous class keeps a reference to this builder for showLastLine and drawable,
        // while height, left, right and paint are captured as values here.
        return new RecyclerView.ItemDecoration() {
            private boolean hasLine(View view, RecyclerView parent) {
                // With 3 items, positions 0 and 1 get a line, and position 2 only when
                // showLastLine is set.
                return showLastLine || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, 0, 0, hasLine(view, parent) ? height : 0);
            }

            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (!hasLine(child, parent)) {
                        continue;
                    }
                    if (drawable != null) {
                        // Spans the parent's width minus the paddings, not the child's. On a 1080
                        // px parent at density 3 with a left padding of 16 dp, it runs from 48 to
                        // 1080.
                        drawable.setBounds(left, child.getBottom(), parent.getWidth() - right, child.getBottom() + height);
                        drawable.draw(canvas);
                    } else {
                        // Without a drawable, the rectangle is filled with the paint colour set in
                        // build().
                        canvas.drawRect(left, child.getBottom(), parent.getWidth() - right, child.getBottom() + height, paint);
                    }
                }
            }
        };
    }
}
