/*
 * Read-only entry of the sticker store: a package's id, name, icon address and sticker count, with
 * getters only.
 */
package com.obsarex.im.chat.bean;

/**
 * A sticker package as the sticker store lists it.
 */
public class StickersPackageInfo {

    private String packageId;
    private String name;
    private String iconUrl;
    /**
     * This is 0 when the answer has none.
     */
    private int stickerCount;

    public String getPackageId() {
        return packageId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getStickerCount() {
        return stickerCount;
    }
}
