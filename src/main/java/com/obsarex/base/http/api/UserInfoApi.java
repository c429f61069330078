package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The signed-in user's profile.
 */
public class UserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/info";
    }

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
