/*
 * Request to post a new group notice. The setters fill the author, group, title, text and the two
 * flags, and the answer's Response gives the new notice's id.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Creates a group notice; notifyMembers and pinned are 1 or 0.
 */
public class GroupNoticeCreateApi implements IRequestApi {

    private String userId;
    private String groupId;
    private String content;
    private String title;
    /**
     * Sent as 0 unless set, so members are not notified by default.
     */
    private int notifyMembers;
    /**
     * Also sent as 0 unless set, which creates an unpinned notice.
     */
    private int pinned;

    @Override
    public String getApi() {
        return "group/notice/create";
    }

    public GroupNoticeCreateApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupNoticeCreateApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeCreateApi setContent(String content) {
        this.content = content;
        return this;
    }

    public GroupNoticeCreateApi setTitle(String title) {
        this.title = title;
        return this;
    }

    public GroupNoticeCreateApi setNotifyMembers(int notifyMembers) {
        this.notifyMembers = notifyMembers;
        return this;
    }

    public GroupNoticeCreateApi setPinned(int pinned) {
        this.pinned = pinned;
        return this;
    }

    public static class Response {

        /**
         * The id of the created notice, which the info, modify and delete requests take as
         * noticeId.
         */
        private String noticeId;

        public String getNoticeId() {
            return noticeId;
        }
    }
}
