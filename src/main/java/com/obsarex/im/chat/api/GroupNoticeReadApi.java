/*
 * Request object for the HTTP library, built by chaining setters for the user, group and notice
 * ids, with getApi giving the path the library resolves against its server address.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Marks a group notice as read by the user (Boolean).
 */
public class GroupNoticeReadApi implements IRequestApi {

    private String userUid;
    private String groupId;
    private String noticeId;

    @Override
    public String getApi() {
        return "group/notice/read";
    }

    public GroupNoticeReadApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupNoticeReadApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeReadApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }
}
