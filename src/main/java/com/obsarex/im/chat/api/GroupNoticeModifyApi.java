/*
 * Request to change an existing notice. The setters carry the acting user, the group, the notice
 * id, the new title and text and the two flags, and the answer parses into an empty Response.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Edits a group notice; remindMembers and pinned are 1 or 0.
 */
public class GroupNoticeModifyApi implements IRequestApi {

    private String userId;
    private String groupId;
    /**
     * Names the notice whose new title, text and flags are sent.
     */
    private String noticeId;
    private String content;
    private String title;
    /**
     * Both flags are sent as 0 unless set, so leaving one unset sends the off value for the edited
     * notice.
     */
    private int remindMembers;
    private int pinned;

    @Override
    public String getApi() {
        return "group/notice/modify";
    }

    public GroupNoticeModifyApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupNoticeModifyApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeModifyApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }

    public GroupNoticeModifyApi setContent(String content) {
        this.content = content;
        return this;
    }

    public GroupNoticeModifyApi setTitle(String title) {
        this.title = title;
        return this;
    }

    public GroupNoticeModifyApi setRemindMembers(int remindMembers) {
        this.remindMembers = remindMembers;
        return this;
    }

    public GroupNoticeModifyApi setPinned(int pinned) {
        this.pinned = pinned;
        return this;
    }

    /**
     * The edited notice; the client reads none of it.
     */
    public static class Response {
    }
}
