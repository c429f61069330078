/*
 * Request on the path "team/info" that names one team by its id; setTeamId returns this so it can
 * be chained.
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

public class TeamInfoApi implements IRequestApi {

    private String teamId;

    @Override
    public String getApi() {
        return "team/info";
    }

    public TeamInfoApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }
}
