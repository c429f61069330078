/*
 * Asks for a group's current call by group id alone. The answer's Response gives the call's id and
 * type and the users it was sent to, each with an id, a nickname and an avatar.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The group's ongoing voice or video call.
 */
public class GroupGetChatBizCallApi implements IRequestApi {

    private String groupId;

    @Override
    public String getApi() {
        return "group/call/get";
    }

    public GroupGetChatBizCallApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * callId is null when the group has no call; callType 1 is voice, 2 video.
     */
    public static class Response {

        private String callId;
        /**
         * 0 when absent from the answer, which is neither voice nor video.
         */
        private int callType;
        /**
         * Nothing here gives this a default, so it may be null and must be checked before use.
         */
        private List<ReceiveUserDTO> receiveUsers;

        public String getCallId() {
            return callId;
        }

        public int getCallType() {
            return callType;
        }

        public List<ReceiveUserDTO> getReceiveUsers() {
            return receiveUsers;
        }

        /**
         * One receiving user, with what a call panel row needs to show them.
         */
        public static class ReceiveUserDTO {

            private String userId;
            private String nickname;
            private String avatar;

            public String getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
