package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Whether the user holds a right (e.g. "UPFILE", "UPIMAGEVIDEOFILE"); answers a Boolean.
 */
public class GetUserAuthorityApi implements IRequestApi {

    /**
     * Both fields are sent with the request.
     */
    private String userUid;
    private String authority;

    @Override
    public String getApi() {
        return "user/authority/get";
    }

    public GetUserAuthorityApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * It holds one right name, so checking several rights takes several requests.
     */
    public GetUserAuthorityApi setAuthority(String authority) {
        this.authority = authority;
        return this;
    }
}
