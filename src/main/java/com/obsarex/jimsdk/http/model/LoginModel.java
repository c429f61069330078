package com.obsarex.jimsdk.http.model;

/**
 * The signed-in user, as the sign-in returned it.
 */
public class LoginModel {

    private String userUID;
    private String nickname;
    private String avatar;
    private String phone;

    public String getUserUID() {
        return userUID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }
}
