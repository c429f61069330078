// Stand-in for SmartRefreshLayout v1 (not served here): how a header or footer is placed.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
    /** Fixed in front of the content. */
    public static final SpinnerStyle d = new SpinnerStyle();
}
