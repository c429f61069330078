package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Stickers whose name holds the keyword; answers a list of StickersBean.
 */
public class StickersSearchApi implements IRequestApi {

    private String userUid;
    /**
     * Sent as given; an empty or null keyword is not caught here.
     */
    private String keyword;

    @Override
    public String getApi() {
        return "stickers/search";
    }

    public StickersSearchApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public StickersSearchApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
