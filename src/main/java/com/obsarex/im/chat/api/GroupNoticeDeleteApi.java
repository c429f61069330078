/*
 * Request parameters for deleting a notice: the acting user, the notice's group and the notice id,
 * each set through a chaining setter.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Deletes a group notice; the answer is true when it is gone.
 */
public class GroupNoticeDeleteApi implements IRequestApi {

    private String userId;
    private String groupId;
    /**
     * The notice to delete, as given by the notice list or by the create answer.
     */
    private String noticeId;

    @Override
    public String getApi() {
        return "group/notice/delete";
    }

    public GroupNoticeDeleteApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupNoticeDeleteApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeDeleteApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }
}
