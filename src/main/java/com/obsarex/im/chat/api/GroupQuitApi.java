package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The user leaves the group; the answer is true once they are out.
 */
public class GroupQuitApi implements IRequestApi {

    /**
     * The key is userId here, not userUid as in most of these requests; the server reads it by
     * this name.
     */
    private String userId;
    private String groupId;

    @Override
    public String getApi() {
        return "group/quit";
    }

    public GroupQuitApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupQuitApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
