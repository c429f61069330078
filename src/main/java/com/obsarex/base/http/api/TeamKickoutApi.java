/*
 * Request on the path "team/kickout" that names a team and a user in it; both setters return this,
 * so one chain sets the pair.
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

public class TeamKickoutApi implements IRequestApi {

    private String teamId;
    private String userUid;

    @Override
    public String getApi() {
        return "team/kickout";
    }

    public TeamKickoutApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamKickoutApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
