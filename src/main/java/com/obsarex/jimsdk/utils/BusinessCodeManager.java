package com.obsarex.jimsdk.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Turns a business error code into its text: the string resource business_code_&lt;code&gt;, or
 * the given message when there is none.
 */
public class BusinessCodeManager {

    private static final BusinessCodeManager INSTANCE = new BusinessCodeManager();

    public static BusinessCodeManager getInstance() {
        return INSTANCE;
    }

    public String getMessage(int code, String fallbackMsg) {
        Context context = Utils.getApp();
        // Code 1001 looks up business_code_1001. getIdentifier returns 0 when no such string
        // exists, which gives the fallback.
        int id = context.getResources().getIdentifier("business_code_" + code, "string", context.getPackageName());
        return id == 0 ? fallbackMsg : context.getString(id);
    }
}
