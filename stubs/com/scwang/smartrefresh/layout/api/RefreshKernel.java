// Stand-in for SmartRefreshLayout v1 (not served here): the layout's kernel as a header sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
