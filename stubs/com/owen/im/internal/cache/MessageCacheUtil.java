// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.cache;

import com.owen.im.OIM;

import java.io.File;

/**
 * Names and places of cached message files: a cached file is named "cache_" + its shown name.
 */
public final class MessageCacheUtil {
    private static final String PREFIX = "cache_";

    private MessageCacheUtil() {
    }

    public static String getCacheFileName(String fileName) {
        return PREFIX + (fileName == null ? "" : fileName);
    }

    public static String getDisplayName(String name) {
        if (name != null && name.startsWith(PREFIX)) {
            return name.substring(PREFIX.length());
        }
        return name;
    }

    /** The directory where downloaded files are cached (created if missing). */
    public static String getFileCacheDir(String fileName) {
        File dir = new File(OIM.getInstance().getDataDir(), "file_cache");
        dir.mkdirs();
        return dir.getPath();
    }
}
