/*
 * A LinearLayoutManager that guards scrolling and layout against runtime exceptions by logging
 * them and carrying on, and that paces smooth scrolls with a static speed shared by all instances.
 * smoothScrollToPosition first drops out-of-range targets. It then either defers to the stock
 * scroller when useDefaultScroll is set, or builds a LinearSmoothScroller whose time per pixel is
 * scrollSpeed divided by screen density.
 */
package com.obsarex.im.chat.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.logan.Logger;

public class CustomLinearLayoutManager extends LinearLayoutManager{

    public static float scrollSpeed = 1f;

    public static boolean useDefaultScroll = false;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public static float getScrollSpeed() {
        return scrollSpeed;
    }

    //安全滚动方法
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // 确保位置有效
        if (position < 0 || (recyclerView.getAdapter() != null && position >= recyclerView.getAdapter().getItemCount())) {
            // Returns without scrolling for a negative target, and for a target at or past the
            // item count only when an adapter is attached; with 10 items, position 10 is dropped
            // while 9 goes on to scroll.
            return;
        }

        if (useDefaultScroll) {
            super.smoothScrollToPosition(recyclerView, state, position);
        } else {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: a scrollSpeed of 1f at density 3.0 gives about 0.33
                    // ms per pixel, and raising scrollSpeed slows the scroll.
                    return getScrollSpeed() / displayMetrics.density;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    //安全布局方法
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Unlike the grid manager, this catches any Exception, not only IndexOutOfBoundsException,
        // so a failed layout pass leaves just a log line.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("CustomLinearLayoutManager onLayoutChildren IndexOutOfBoundsException: " + e);
        } catch (Exception e) {
            Logger.error("CustomLinearLayoutManager onLayoutChildren Exception: " + e);
        }
    }

    //安全垂直滚动
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("CustomLinearLayoutManager scrollVerticallyBy IndexOutOfBoundsException: " + e + ", dy=" + dy);
            // 尝试重新布局
            try {
                // A fresh layout is requested only after an index error, so the children are laid
                // out again from the adapter's current state; other exceptions simply return.
                requestLayout();
            } catch (Exception e2) {
                Logger.error("CustomLinearLayoutManager requestLayout Exception: " + e2);
            }
            // Returning 0 tells RecyclerView that none of the requested distance was consumed, so
            // the view does not move for this call.
            return 0;
        } catch (Exception e) {
            Logger.error("CustomLinearLayoutManager scrollVerticallyBy Exception: " + e);
            return 0;
        }
    }

    //安全水平滚动
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("CustomLinearLayoutManager scrollHorizontallyBy IndexOutOfBoundsException: " + e + ", dx=" + dx);
            // 尝试重新布局
            try {
                requestLayout();
            } catch (Exception e2) {
                Logger.error("CustomLinearLayoutManager requestLayout Exception: " + e2);
            }
            // Same recovery as the vertical case: log the error, request a layout and report zero
            // pixels scrolled.
            return 0;
        } catch (Exception e) {
            Logger.error("CustomLinearLayoutManager scrollHorizontallyBy Exception: " + e);
            return 0;
        }
    }
}
