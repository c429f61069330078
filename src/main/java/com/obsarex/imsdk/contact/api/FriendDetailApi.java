package com.obsarex.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;

/**
 * A contact as the user sees it (name, remark, avatar, disabled state); answers a ContactEntity,
 * or null data for someone unknown.
 */
public class FriendDetailApi implements IRequestApi {

    private String friendUserUid;
    private String userUid;

    @Override
    public String getApi() {
        return "contact/friend/detail";
    }

    public FriendDetailApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }

    public FriendDetailApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
