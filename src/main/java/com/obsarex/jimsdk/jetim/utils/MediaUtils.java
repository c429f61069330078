package com.obsarex.jimsdk.jetim.utils;

import android.media.MediaMetadataRetriever;

/**
 * Facts about local media files.
 */
public class MediaUtils {

    /** The duration of a local video or audio file in milliseconds; 0 when it can't be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release is declared to throw; a failure here never replaces the result already
                // decided.
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
