package com.obsarex.im.chat.bean;

/**
 * One page of the emoji panel and its icon in the panel's navigation bar.
 */
public abstract class EmojiPackage {
    /** Never null: the page is found again by it after a reload. */
    public String id;
    /**
     * The selection lives on the page object, so rebuilt pages lose it unless it is restored
     * through id.
     */
    public boolean isSelect;
}
