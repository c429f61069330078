/*
 * Request on the path "team/update" that names a team by id and carries its new pin value and name
 * through chained setters.
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

public class TeamUpdateApi implements IRequestApi {

    private String teamId;
    /**
     * A String here, unlike the int that the create request takes.
     */
    private String top;
    private String teamName;

    @Override
    public String getApi() {
        return "team/update";
    }

    public TeamUpdateApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamUpdateApi setTop(String top) {
        this.top = top;
        return this;
    }

    public TeamUpdateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }
}
