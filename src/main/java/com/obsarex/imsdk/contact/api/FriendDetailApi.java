/*
 * Request for "friend/detail". Its two chainable setters fill the friend's uid and the user's uid,
 * and a value never set stays null.
 */
package com.obsarex.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;

/**
 * A friend's profile as the user's contact (answers a ContactEntity).
 */
public class FriendDetailApi implements IRequestApi {

    private String friendUid;
    private String userUid;

    @Override
    public String getApi() {
        return "friend/detail";
    }

    public FriendDetailApi setFriendUid(String friendUid) {
        this.friendUid = friendUid;
        return this;
    }

    public FriendDetailApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
