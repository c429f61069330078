/*
 * Asks the utilcode library's KeyboardUtils whether the soft keyboard is showing for the given
 * activity.
 */
package com.obsarex.im.chat.utils;

import android.app.Activity;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Soft keyboard state.
 */
public class KeyBoardUtils {

    public static boolean isSoftInputVisible(Activity activity) {
        return KeyboardUtils.isSoftInputVisible(activity);
    }
}
