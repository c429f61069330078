package com.obsarex.jimsdk.http.model;

/**
 * The signed-in user, as the sign-in returned it.
 */
public class LoginModel {

    /**
     * There are no setters, so every field holds what the sign-in response carried.
     */
    private String userUID;
    private String nickname;
    private String avatar;
    private String phone;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;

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

    /** The user's role label (e.g. in a mention list), and in English. */
    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    /** The decoration drawn over the avatar; may be empty. */
    public String getHeadWearUrl() {
        return headWearUrl;
    }
}
