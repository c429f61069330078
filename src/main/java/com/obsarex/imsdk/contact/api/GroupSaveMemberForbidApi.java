/*
 * Request for "group/member/forbid/save". Its setters each return this, so a single expression can
 * fill it. forbidStatus and forbidTime stay 0 until they are set. Response has no fields, because
 * nothing in the answer is read.
 */
package com.obsarex.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * A group manager mutes members (forbidStatus 1) or lifts their mute (0).
 */
public class GroupSaveMemberForbidApi implements IRequestApi {

    private String userUid;
    private String groupId;
    private int forbidStatus;
    private long forbidTime;
    /**
     * Every member in this list gets the same status and time in one request.
     */
    private List<String> memberIds;

    @Override
    public String getApi() {
        return "group/member/forbid/save";
    }

    public GroupSaveMemberForbidApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupSaveMemberForbidApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupSaveMemberForbidApi setForbidStatus(int forbidStatus) {
        this.forbidStatus = forbidStatus;
        return this;
    }

    /** How long in ms; -1 for ever. */
    public GroupSaveMemberForbidApi setForbidTime(long forbidTime) {
        // For example, a ten-minute mute is 600000.
        this.forbidTime = forbidTime;
        return this;
    }

    public GroupSaveMemberForbidApi setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
        return this;
    }

    /**
     * The answer carries nothing the app reads.
     */
    public static class Response {
    }
}
