// Stand-in for SmartRefreshLayout v1 (not served here): the pull-down header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
