package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Asks another user to become a friend; answers whether a new request was sent.
 */
public class SendApplyApi implements IRequestApi {

    /**
     * userUid is the one asking and friendUserUid the one asked. Set both.
     */
    private String userUid;
    private String friendUserUid;

    @Override
    public String getApi() {
        return "contact/friend/apply";
    }

    public SendApplyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SendApplyApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }
}
