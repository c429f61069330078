/*
 * A GridLayoutManager whose smooth scrolls use a LinearSmoothScroller paced by a static speed
 * shared by every instance, unless the static useDefaultScroll flag sends them to the stock
 * implementation. Its layout pass logs an IndexOutOfBoundsException and drops it instead of
 * throwing.
 */
package com.obsarex.im.chat.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.logan.Logger;

public class CustomGridLayoutManager   extends GridLayoutManager {

    public static float scrollSpeed = 1f;

    public static boolean useDefaultScroll = false;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {

        if (useDefaultScroll) {
            super.smoothScrollToPosition(recyclerView, state, position);
        } else {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // LinearSmoothScroller treats this value as milliseconds per pixel, so a
                    // larger scrollSpeed scrolls more slowly; with 1f on a density of 2.0, each
                    // pixel takes 0.5 ms, about 500 ms for 1000 px.
                    return getScrollSpeed() / displayMetrics.density;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Direction comes from this manager, so the scroller follows its orientation
                    // and reverse-layout setting.
                    return CustomGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException e){
            // When this is caught, the layout pass ends early for this call and the exception goes
            // no further.
            Logger.error("ChatListAdapter：" + e.getMessage());
        }
    }

    public static float getScrollSpeed() {
        return scrollSpeed;
    }



}
