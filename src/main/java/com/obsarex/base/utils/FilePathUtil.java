package com.obsarex.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.owen.im.OIM;

import java.io.File;

/**
 * Paths of picked and downloaded files.
 */
public class FilePathUtil {

    /**
     * The characters isValidFileName rejects.
     */
    private static final String FORBIDDEN = "\\/:*?\"<>|";

    /**
     * The local path of a picked file: a file Uri as is, a content Uri copied under its shown name
     * to the cache; null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already names a local path, so nothing is copied.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        // Any query failure is swallowed; the name then falls back to the Uri's last path segment.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = column < 0 ? null : cursor.getString(column);
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // All copies share one folder, so a later pick with the same name overwrites the earlier
        // copy.
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        // getName() drops any directories in the shown name, so the copy stays inside dir; e.g.
        // "a/b.jpg" becomes "b.jpg".
        File copy = new File(dir, new File(name).getName());
        try {
            // Null when the stream can't be opened or the copy fails.
            return FileIOUtils.writeFileFromIS(copy, context.getContentResolver().openInputStream(uri)) ? copy.getPath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * False when the name holds one of \ / : * ? " < > |.
     */
    public static boolean isValidFileName(String name) {
        if (name == null) {
            return false;
        }
        for (char c : FORBIDDEN.toCharArray()) {
            if (name.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Files fetched from the file store are kept there XORed with the file key; a path in the SDK's
     * download folders is such a file until it is decrypted elsewhere.
     */
    public static boolean isEncryptedFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Compared as absolute paths ending in a separator, so a sibling folder such as
        // "download2" does not match.
        String dataDir = OIM.getInstance().getDataDir().getAbsolutePath();
        String absolute = new File(path).getAbsolutePath();
        return absolute.startsWith(dataDir + File.separator + "download" + File.separator)
                || absolute.startsWith(dataDir + File.separator + "file_cache" + File.separator);
    }
}
