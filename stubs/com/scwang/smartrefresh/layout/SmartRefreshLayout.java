// Stand-in for SmartRefreshLayout v1 (not served here): a plain layout that holds its scrolling
// child, calls the refresh listener when the child is pulled down at its top and the load-more
// listener when it is pulled up at its bottom. A header or footer child shows while it runs.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    private final int touchSlop;
    private RefreshHeader header;
    private RefreshFooter footer;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else {
                continue;
            }
            ((LayoutParams) child.getLayoutParams()).gravity = child instanceof RefreshHeader ? Gravity.TOP : Gravity.BOTTOM;
            child.setVisibility(GONE);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof RefreshInternal)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void show(RefreshInternal part, RefreshState state) {
        if (part != null) {
            part.getView().setVisibility(VISIBLE);
            // Only i is called, always from None, whereas SmartRefreshLayout also calls g, s, p
            // and a and passes the real previous state.
            part.i(this, RefreshState.None, state);
        }
    }

    private void hide(RefreshInternal part) {
        if (part != null && part.getView().getVisibility() == VISIBLE) {
            // The delay that e returns is ignored and the part hides at once, whereas
            // SmartRefreshLayout waits that long first.
            part.e(this, true);
            part.getView().setVisibility(GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public boolean autoRefresh() {
        if (refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        show(header, RefreshState.Refreshing);
        refreshListener.onRefresh(this);
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
        hide(header);
    }

    public void finishLoadMore() {
        loading = false;
        hide(footer);
    }

    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        // The footer's b is never called, so the footer never shows no-more-data, unlike
        // SmartRefreshLayout, which passes the flag to it.
        noMoreData = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View child = content();
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && child != null) {
            float dy = event.getY() - downY;
            // Refreshing starts as soon as the pull passes the touch slop, with no release,
            // whereas SmartRefreshLayout refreshes only on release past the header height.
            if (dy > touchSlop && !child.canScrollVertically(-1)) {
                autoRefresh();
                return true;
            }
            if (dy < -touchSlop && !child.canScrollVertically(1) && !loading && !refreshing
                    && !noMoreData && loadMoreListener != null) {
                loading = true;
                show(footer, RefreshState.Loading);
                loadMoreListener.onLoadMore(this);
                return true;
            }
        }
        return false;
    }
}
