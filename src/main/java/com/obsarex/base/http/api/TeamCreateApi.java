/*
 * Request on the path "team/create". Its chained setters fill in the pin value, team name and
 * invite code.
 */
package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

public class TeamCreateApi implements IRequestApi {

    /**
     * An int here, while the update request takes top as a String; it stays 0 if never set.
     */
    private int top;
    private String teamName;
    private String inviteCode;

    @Override
    public String getApi() {
        return "team/create";
    }

    public TeamCreateApi setTop(int top) {
        this.top = top;
        return this;
    }

    public TeamCreateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }

    public TeamCreateApi setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }
}
