package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The user's group join requests (type 0) or group notifications (type 1), of one group or, with
 * no group id, of all their groups; answered as a list of records, newest first.
 */
public class GroupAidListApi implements IRequestApi {

    private String userId;
    private String groupId;
    /**
     * Left unset, type is 0, so the request asks for join requests.
     */
    private int type;

    @Override
    public String getApi() {
        return "group/aid/list";
    }

    public GroupAidListApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupAidListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupAidListApi setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * The group's name lets each row name its group when the list covers all the user's groups.
     */
    public static class Record {

        private String groupName;
        private String nickname;
        private String content;

        public String getGroupName() {
            return groupName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }
    }
}
