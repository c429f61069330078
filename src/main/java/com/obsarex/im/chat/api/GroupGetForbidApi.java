package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The mute state of a group for a user.
 */
public class GroupGetForbidApi implements IRequestApi {

    private String userId;
    private String groupId;

    @Override
    public String getApi() {
        return "group/forbid/get";
    }

    public GroupGetForbidApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupGetForbidApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * forbidAll / forbidSelf are 1 when the group / the user is muted; the user's span is in
     * server time. startMillis and endMillis are filled on the client.
     */
    public static class Response {

        /**
         * The two flags are separate: either one at 1 means a mute applies to the user.
         */
        private int forbidAll;
        private int forbidSelf;
        private String forbidStartTime;
        private String forbidEndTime;
        /**
         * These stay 0 until the client converts the server-time strings, so read them only after
         * that conversion.
         */
        private long startMillis;
        private long endMillis;

        public int getForbidAll() {
            return forbidAll;
        }

        public int getForbidSelf() {
            return forbidSelf;
        }

        public String getForbidStartTime() {
            return forbidStartTime;
        }

        public String getForbidEndTime() {
            return forbidEndTime;
        }

        public long getStartMillis() {
            return startMillis;
        }

        public void setStartMillis(long startMillis) {
            this.startMillis = startMillis;
        }

        public long getEndMillis() {
            return endMillis;
        }

        public void setEndMillis(long endMillis) {
            this.endMillis = endMillis;
        }
    }
}
