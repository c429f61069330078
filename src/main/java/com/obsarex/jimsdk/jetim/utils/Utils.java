package com.obsarex.jimsdk.jetim.utils;

import android.os.Handler;
import android.os.Looper;

public class Utils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Posts the runnable to the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        MAIN.post(runnable);
    }
}
