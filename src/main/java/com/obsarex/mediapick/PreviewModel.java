package com.obsarex.mediapick;

/**
 * One item for {@link PicturePreviewUtil}: the URL shown by default, the original (a URL or a
 * local file) that is preferred when it can be had, and whether it is a video.
 */
public class PreviewModel {

    /**
     * The url is shown when the source is empty, is not an existing file, and does not start with
     * "http".
     */
    public final String url;
    /**
     * The source may be a local path or a URL.
     */
    public final String source;
    public final boolean isVideo;

    public PreviewModel(String url, String source, boolean isVideo) {
        this.url = url;
        this.source = source;
        this.isVideo = isVideo;
    }
}
