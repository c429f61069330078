/*
 * Request for a single notice, identified by the user, the chat and the notice id, each set
 * through a chaining setter.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * One notice of a group (answered as GroupEntity.GroupNoticeDTO); code 41034 when it is gone.
 */
public class GroupNoticeGetInfoApi implements IRequestApi {

    private String userId;
    /**
     * Holds the group's id; it is named chatId here, as in the notice list request.
     */
    private String chatId;
    private String noticeId;

    @Override
    public String getApi() {
        return "group/notice/info";
    }

    public GroupNoticeGetInfoApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupNoticeGetInfoApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public GroupNoticeGetInfoApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }
}
