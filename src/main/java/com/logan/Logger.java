package com.logan;

import android.util.Log;

/**
 * The app's log, by level, over android.util.Log.
 */
public class Logger {

    /**
     * One tag for every line, so all app logs filter together.
     */
    private static final String TAG = "logan";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
