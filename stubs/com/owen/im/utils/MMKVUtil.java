// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.utils;

public final class MMKVUtil {
    private static final KeyValueStore DEFAULT = new KeyValueStore();

    private MMKVUtil() {
    }

    public static KeyValueStore getDefault() {
        return DEFAULT;
    }
}
