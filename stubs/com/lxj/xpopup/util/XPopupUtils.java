// Stand-in for XPopup (not served here).
package com.lxj.xpopup.util;

import android.content.Context;
import android.view.View;

public class XPopupUtils {
    public static boolean isLayoutRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
