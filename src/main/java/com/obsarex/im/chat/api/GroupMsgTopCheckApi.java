package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * How a group message is pinned, for the long-press menu.
 */
public class GroupMsgTopCheckApi implements IRequestApi {

    private String userUid;
    private String groupId;
    private String sMsgId;

    @Override
    public String getApi() {
        return "group/msg/top/check";
    }

    public GroupMsgTopCheckApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupMsgTopCheckApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupMsgTopCheckApi setSMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
        return this;
    }

    /**
     * type: 1 or 3 pinned for everyone, 2 pinned for me, anything else not pinned.
     */
    public static class Response {

        /**
         * type is an Integer and may be null, which counts as not pinned; unboxing it without a
         * null check throws NullPointerException.
         */
        private Integer type;

        public Integer getType() {
            return type;
        }
    }
}
