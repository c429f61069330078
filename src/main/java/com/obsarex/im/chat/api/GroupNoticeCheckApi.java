package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Whether a group notice still exists (Boolean); false or code 41034 when it was deleted.
 */
public class GroupNoticeCheckApi implements IRequestApi {

    /**
     * A deleted notice may come back as false or as code 41034, so both need handling.
     */
    private String noticeId;

    @Override
    public String getApi() {
        return "group/notice/check";
    }

    public GroupNoticeCheckApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }
}
