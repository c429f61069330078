/*
 * Request on the path "team/inviteCode/random"; it has no fields, so nothing is set before it is
 * sent.
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

public class TeamInviteCodeRandomApi implements IRequestApi {
    @Override
    public String getApi() {
        return "team/inviteCode/random";
    }
}
