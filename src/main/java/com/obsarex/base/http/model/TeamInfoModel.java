package com.obsarex.base.http.model;

/**
 * A team's invite figures; the home screen's totals come in the same shape without name and code.
 */
public class TeamInfoModel {

    private String teamName;
    private String inviteCode;
    private String registerHtml;
    /**
     * The counts are ints and read 0 when absent. In the home-screen shape teamName and inviteCode
     * stay null.
     */
    private int totalInviteNum;
    private int todayInviteNum;
    private int yesterdayInviteNum;
    private int mouthInviteCount;

    public String getTeamName() {
        return teamName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getRegisterHtml() {
        return registerHtml;
    }

    public int getTotalInviteNum() {
        return totalInviteNum;
    }

    public int getTodayInviteNum() {
        return todayInviteNum;
    }

    public int getYesterdayInviteNum() {
        return yesterdayInviteNum;
    }

    public int getMouthInviteCount() {
        return mouthInviteCount;
    }
}
