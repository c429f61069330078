/*
 * Request on the path "team/home/info" for one user, whose uid is set with the chained setUserUid.
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

public class TeamHomeInfoApi implements IRequestApi {

    private String userUid;

    @Override
    public String getApi() {
        return "team/home/info";
    }

    public TeamHomeInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
