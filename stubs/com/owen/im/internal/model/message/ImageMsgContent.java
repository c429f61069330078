// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.model.message;

public class ImageMsgContent {
    private String localPath;
    private String thumbLocalPath;
    private String netPath;
    private String thumbNetPath;

    public static ImageMsgContent obtain(String localPath, String thumbLocalPath) {
        ImageMsgContent content = new ImageMsgContent();
        content.localPath = localPath;
        content.thumbLocalPath = thumbLocalPath;
        return content;
    }

    public void setNetPath(String url, String thumbUrl) {
        this.netPath = url;
        this.thumbNetPath = thumbUrl;
    }
}
