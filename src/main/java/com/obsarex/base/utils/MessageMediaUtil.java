package com.obsarex.base.utils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Which picked media are too big to go as an image or video message; they are sent as files.
 */
public class MessageMediaUtil {

    /**
     * 20 MB is 20,971,520 bytes; a file of exactly that size is not oversized.
     */
    private static final long IMAGE_MAX_BYTES = 20L * 1024 * 1024;
    /**
     * 100 MB is 104,857,600 bytes; again only larger files count.
     */
    private static final long VIDEO_MAX_BYTES = 100L * 1024 * 1024;

    public static boolean isOversizedImage(LocalMedia media, long fileLength) {
        return fileLength > IMAGE_MAX_BYTES;
    }

    public static boolean isOversizedVideo(long fileLength) {
        return fileLength > VIDEO_MAX_BYTES;
    }
}
