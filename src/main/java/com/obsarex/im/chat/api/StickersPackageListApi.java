package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The sticker store's packages, all of them or only the featured ones. Answers a list of
 * StickersPackageInfo.
 */
public class StickersPackageListApi implements IRequestApi {

    /**
     * Sent as 1 or 0, so setFeatured(true) stores 1. Left unset it stays 0, which lists all
     * packages.
     */
    private int featured;

    @Override
    public String getApi() {
        return "stickers/package/list";
    }

    public StickersPackageListApi setFeatured(boolean featured) {
        this.featured = featured ? 1 : 0;
        return this;
    }
}
