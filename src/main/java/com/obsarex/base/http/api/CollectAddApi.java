package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Saves a message to the user's favourites; answers whether it was saved.
 */
public class CollectAddApi implements IRequestApi {

    /**
     * Each field has a chained setter that returns this, so a request is built in one expression.
     */
    private String userUid;
    private String sMsgId;
    private String sourceType;

    @Override
    public String getApi() {
        return "collect/add";
    }

    public CollectAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public CollectAddApi setSMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
        return this;
    }

    /** "GROUP_CHAT" or "SINGLE_CHAT". */
    public CollectAddApi setSourceType(String sourceType) {
        // Pass exactly one of the two strings.
        this.sourceType = sourceType;
        return this;
    }
}
