// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.cache.storage;

import com.owen.im.OIM;
import com.owen.im.internal.cache.file.FileUtil;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {
    }

    /** Whether the SDK's data directory has at least bytes free. */
    public static boolean hasEnoughSpace(long bytes) {
        File dir = OIM.getInstance().getDataDir();
        dir.mkdirs();
        return dir.getUsableSpace() >= bytes;
    }

    /** The path in dir under which the file at filePath (a path or URL) is saved. */
    public static String buildFilePath(String dir, String filePath) {
        return new File(dir, FileUtil.getFileName(filePath)).getPath();
    }
}
