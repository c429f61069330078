/*
 * Converts dp to pixels with the system density, rounded to nearest: 10dp at density 1.5 gives 15.
 */
package com.obsarex.base.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtils {
    public static int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }
}
