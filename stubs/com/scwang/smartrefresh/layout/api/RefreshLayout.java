// Stand-in for SmartRefreshLayout v1 (not served here): the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
