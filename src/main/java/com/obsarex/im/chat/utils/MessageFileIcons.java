/*
 * Picks the drawable for a file row from its extension, and pulls that extension, upper-cased, out
 * of a name or path. getIconRes takes its result from getExtension; an extension not listed, or no
 * extension at all, gets the generic icon.
 */
package com.obsarex.im.chat.utils;

import com.obsarex.im.chat.R;

import java.util.Locale;

/**
 * The icon and label of a file, from the extension of its name or path.
 */
public class MessageFileIcons {

    public static int getIconRes(String fileName) {
        // getExtension returns upper case, so it is lowered again to match these labels. A null or
        // extension-less name gives "", which falls to the default.
        switch (getExtension(fileName).toLowerCase(Locale.ROOT)) {
            case "doc":
            case "docx":
            case "txt":
            case "pdf":
                return R.drawable.ic_file_doc;
            case "xls":
            case "xlsx":
            case "csv":
            case "ppt":
            case "pptx":
                return R.drawable.ic_file_sheet;
            case "zip":
            case "rar":
            case "7z":
            case "apk":
                return R.drawable.ic_file_zip;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "mp4":
            case "mov":
            case "mp3":
            case "m4a":
            case "wav":
                return R.drawable.ic_file_media;
            default:
                return R.drawable.ic_file_other;
        }
    }

    /** The upper-case extension without the dot, e.g. "PDF"; empty when there is none. */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Is -1 without a separator. A dot inside a folder name is then ignored: "a.b/file" has
        // slash 3 and dot 1, so it gives "".
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        // A trailing dot has nothing after it, so "report." gives "".
        if (dot <= slash || dot == fileName.length() - 1) {
            return "";
        }
        // Only the last dot counts, so "notes.tar.gz" gives "GZ".
        return fileName.substring(dot + 1).toUpperCase(Locale.ROOT);
    }
}
