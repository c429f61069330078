/*
 * One Gson instance, built when the class loads and shared by every caller.
 */
package com.obsarex.base.utils;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
