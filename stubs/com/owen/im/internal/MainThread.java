// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

/**
 * Posts listener calls to the main thread, and copies rows so callers never hold stored ones.
 */
final class MainThread {
    private static final Gson GSON = new Gson();

    private MainThread() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> T copy(T value) {
        if (value == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) value.getClass();
        return GSON.fromJson(GSON.toJson(value), type);
    }
}
