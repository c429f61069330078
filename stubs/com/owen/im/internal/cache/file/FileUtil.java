// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.cache.file;

import java.io.File;
import java.util.Locale;

public final class FileUtil {
    private FileUtil() {
    }

    public static File getFile(String path) {
        return new File(path == null ? "" : path);
    }

    /** The last segment of a path or URL. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    /** The lower-case extension of a file name, or "" if it has none. */
    public static String getFileType(String name) {
        String fileName = getFileName(name);
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** Images are sent as they are. */
    public static File prepareImage(File f) {
        return f;
    }
}
