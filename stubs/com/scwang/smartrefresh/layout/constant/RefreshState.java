// Stand-in for SmartRefreshLayout v1 (not served here): the states a header or footer is told of.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, Refreshing, RefreshFinish, Loading, LoadFinish
}
