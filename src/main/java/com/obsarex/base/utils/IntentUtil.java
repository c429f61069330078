package com.obsarex.base.utils;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/**
 * Intents for screens of the app's other modules, named by class.
 */
public class IntentUtil {

    public static Intent createIntent(String activityClassName) {
        // The class is named as text, so the caller needs no compile-time link to the target
        // module; a wrong name fails only when the intent is started.
        return new Intent().setClassName(Utils.getApp().getPackageName(), activityClassName);
    }
}
