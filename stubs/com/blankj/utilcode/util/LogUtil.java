// Stand-in for a log helper that the served utilcodex 1.31.1 lacks: a debug line with a tag.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void dTag(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
