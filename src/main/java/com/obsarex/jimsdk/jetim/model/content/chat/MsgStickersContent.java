/*
 * Holds one type 12 sticker's package and sticker ids, thumbnail link, name, width and height;
 * with no setters or constructor, its fields come from Gson parsing the content JSON.
 */
package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Sticker (type 12): one sticker of a package.
 */
public class MsgStickersContent extends MsgBaseContent {

    private String packageId;
    private String stickerId;
    private String thumbUrl;
    private String name;
    /**
     * Width and height stay 0 when the JSON lacks them.
     */
    private int width;
    private int height;

    public String getPackageId() {
        return packageId;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
