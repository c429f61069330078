package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Image and video (types 1 and 2): the uploaded URLs and the local files.
 */
public class MsgImageContent extends MsgBaseContent {

    private String netPath;
    private String thumbNetPath;
    private String thumbLocalPath;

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
}
