/*
 * Shows short toasts through the application context on the main thread, whatever thread calls.
 */
package com.obsarex.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from any thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showRes(int resId) {
        showText(Utils.getApp().getString(resId));
    }

    public static void showText(String text) {
        // Null or empty text, including an empty string resource, shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
