/*
 * An ItemDecoration that reserves a gap after each child and paints the divider drawable into it.
 * The gap goes below rows when orientation is VERTICAL and to the right otherwise. getItemOffsets
 * and onDraw both ask hasDivider, so the reserved space and the painted area agree. The drawable's
 * intrinsic height or width sets the thickness.
 */
package com.obsarex.base.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable between the rows (or columns) of a linear list; after the last one too when
 * drawLast is set.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    private final boolean drawLast;

    public RecycleViewDivider(Context context, int orientation, int drawableResId, boolean drawLast) {
        // The value is compared only with LinearLayoutManager.VERTICAL; any other value is treated
        // as horizontal.
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableResId);
        this.drawLast = drawLast;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // The last adapter position is count - 1. With 5 items, positions 0–3 get a divider, and 4
        // gets one only when drawLast is set. A child reporting NO_POSITION (-1) is below the
        // bound, so it counts as having one.
        return drawLast || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            // Resetting to zero leaves no gap after the last child.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Walks only the attached children, not every adapter item.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Paints into the gap reserved by getItemOffsets, from the child's bottom edge and
                // across its width.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(canvas);
        }
    }
}
