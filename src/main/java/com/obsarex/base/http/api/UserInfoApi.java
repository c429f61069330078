/*
 * Holds the signed-in user's uid, nickname and avatar in an immutable nested value class.
 */
package com.obsarex.base.http.api;

/**
 * The signed-in user's profile.
 */
public class UserInfoApi {

    /**
     * All three fields are final and set only in the constructor, and there are no setters, so an
     * instance never changes once built; a changed profile needs a new instance.
     */
    public static class UserInfo {
        private final String userUid;
        private final String nickname;
        private final String avatar;

        public UserInfo(String userUid, String nickname, String avatar) {
            this.userUid = userUid;
            this.nickname = nickname;
            this.avatar = avatar;
        }

        public String getUserUid() {
            return userUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
