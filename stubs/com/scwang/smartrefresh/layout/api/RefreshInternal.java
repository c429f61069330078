// Stand-in for SmartRefreshLayout v1 (not served here): what a header or footer shows. The
// one-letter names are the ones the app's header and footer implement.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Start animator: the refresh or load begins. */
    void a(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Initialized with the layout's kernel. */
    void g(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /** Horizontal drag. */
    void m(float percent, int offset, int height);

    /** Released after a pull. */
    void p(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Moving: the pull ratio as the finger drags. */
    void s(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The layout's state changed. */
    void i(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /** Finished; returns the delay in ms before it is hidden. */
    int e(@NonNull RefreshLayout refreshLayout, boolean success);

    /** Supports horizontal drag. */
    boolean o();
}
