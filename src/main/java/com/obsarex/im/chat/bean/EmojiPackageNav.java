package com.obsarex.im.chat.bean;

/**
 * A built-in page (the emoji or the liked stickers), shown in the navigation bar by a drawable.
 */
public class EmojiPackageNav extends EmojiPackage {
    public int resId;

    /**
     * id must be non-null and must differ from every sticker package id, since pages are found by
     * id.
     */
    public EmojiPackageNav(String id, int resId) {
        this.id = id;
        this.resId = resId;
    }
}
