// Stand-in for SmartRefreshLayout v1 (not served here): the pull-up footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** No more data: returns whether the footer shows it. */
    boolean b(boolean noMoreData);
}
