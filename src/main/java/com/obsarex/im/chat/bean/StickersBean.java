/*
 * Mutable holder for one sticker, shared by package pages, the liked list, search results and the
 * game stickers. Each field has a plain getter and setter with no checks, so unset strings stay
 * null and unset numbers stay 0.
 */
package com.obsarex.im.chat.bean;

/**
 * One sticker: from a package, the liked list or a search, or one of the two game stickers
 * (id "-10001" rock-paper-scissors, "-10002" dice), which carry a game type and result instead.
 */
public class StickersBean {
    /**
     * id and stickerId are separate fields with nothing in this class linking them.
     * StickersCollectAddApi asks for a stickerId.
     */
    private String id;
    private String stickerId;
    private String packageId;
    private String url;
    private String thumbUrl;
    private String name;
    /**
     * These hold the pixel size and are 0 when unset, so a layout that scales by width over height
     * must handle a zero height.
     */
    private int width;
    private int height;
    private String format;
    /**
     * This stays 0 unless set, which is neither 1 nor 2, so an ordinary sticker carries no game
     * type.
     */
    private int gameType;
    /**
     * It is kept as text, and nothing here checks it against gameType.
     */
    private String gameResult;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** 1 rock-paper-scissors, 2 dice (the numbering MessageGameStickersHolder draws). */
    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGameResult() {
        return gameResult;
    }

    public void setGameResult(String gameResult) {
        this.gameResult = gameResult;
    }
}
