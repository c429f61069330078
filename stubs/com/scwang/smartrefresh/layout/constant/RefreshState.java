// Stand-in for SmartRefreshLayout v1 (not served here): the states a header or footer is told of.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, Loading, LoadFinish
}
