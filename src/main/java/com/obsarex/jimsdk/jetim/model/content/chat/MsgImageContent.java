package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Image and video (types 1 and 2): the uploaded URLs and the local files; a video's cover is
 * its thumbnail, and its length is in milliseconds.
 */
public class MsgImageContent extends MsgBaseContent {

    private String netPath;
    private String thumbNetPath;
    private String thumbLocalPath;
    private long duration;

    /**
     * The uploaded URL is read from netPath; the inherited url field is not used here.
     */
    @Override
    public String getUrl() {
        return netPath;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbNetPath;
    }

    public String getThumbLocalPath() {
        return thumbLocalPath;
    }

    /**
     * 0 for an image, because image JSON carries no duration key.
     */
    public long getDuration() {
        return duration;
    }
}
