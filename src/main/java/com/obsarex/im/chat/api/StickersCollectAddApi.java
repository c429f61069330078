/*
 * Request that collects one sticker for the user in userUid. Chained setters copy the sticker's
 * id, name, full and thumbnail addresses and pixel size, and getApi names the path.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Adds a sticker to the user's collected stickers.
 */
public class StickersCollectAddApi implements IRequestApi {

    private String userUid;
    /**
     * StickersBean has the same fields, so any sticker bean can be copied into this request field
     * by field.
     */
    private String stickerId;
    private String name;
    private String url;
    private String thumbUrl;
    /**
     * width and height stay 0 when not set.
     */
    private int width;
    private int height;

    @Override
    public String getApi() {
        return "stickers/collect/add";
    }

    public StickersCollectAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public StickersCollectAddApi setStickerId(String stickerId) {
        this.stickerId = stickerId;
        return this;
    }

    public StickersCollectAddApi setName(String name) {
        this.name = name;
        return this;
    }

    public StickersCollectAddApi setUrl(String url) {
        this.url = url;
        return this;
    }

    public StickersCollectAddApi setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public StickersCollectAddApi setWidth(int width) {
        this.width = width;
        return this;
    }

    public StickersCollectAddApi setHeight(int height) {
        this.height = height;
        return this;
    }
}
