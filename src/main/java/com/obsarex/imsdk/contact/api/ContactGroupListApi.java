package com.obsarex.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;

/**
 * The user's contact groups (answers a list of SubsetEntity).
 */
public class ContactGroupListApi implements IRequestApi {

    private String userUid;

    @Override
    public String getApi() {
        return "contact/group/list";
    }

    /**
     * Returns the request so it can be built in one expression.
     */
    public ContactGroupListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
