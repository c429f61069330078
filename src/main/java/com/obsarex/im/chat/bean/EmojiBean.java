package com.obsarex.im.chat.bean;

/**
 * One cell of the built-in emoji grid: an emoji (itemType 1) whose index points into
 * EmojiInputFilter's codes and images, or the delete key (itemType 2).
 */
public class EmojiBean {
    public int resId;
    public int itemType;
    /**
     * index is only meaningful for itemType 1.
     */
    public int index;

    public EmojiBean(int resId, int itemType, int index) {
        this.resId = resId;
        this.itemType = itemType;
        this.index = index;
    }

    public int getItemType() {
        return itemType;
    }
}
