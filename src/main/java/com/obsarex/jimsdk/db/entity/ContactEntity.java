/*
 * Holds a contact as Gson reads and writes it. ContactDao.saveContact stores the whole object as
 * JSON in the data column, and DbManager.queryJson parses it back, so every non-transient field
 * travels with it. Only friendUserUID and ugUuid are also copied into their own columns, so those
 * two are the only fields the SQL lookups can filter by. The derived getters supply the names that
 * SortComparator and the picker show.
 */
package com.obsarex.jimsdk.db.entity;

import android.text.TextUtils;

/**
 * A contact of the user (a friend), as the server sends it and the local database keeps it.
 * userType 1 is the file helper and 2 a system account; disableStatus 1 marks a disabled account;
 * msgTop and msgNoPromt are 1 when pinned and muted.
 */
public class ContactEntity {
    /**
     * The key of the contact table: saving a contact with the same id replaces the stored row.
     */
    private String friendUserUID;
    private String nickname;
    private String avatar;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;
    private String remarks;
    private String descRemark;
    private String userName;
    private int userType;
    private int disableStatus;
    private int msgTop;
    private int msgNoPromt;
    /**
     * SortComparator's second key, compared upper-cased, with null treated as "".
     */
    private String pinyin;
    private String jianpin;
    /**
     * SortComparator upper-cases its first character to get the section letter. Anything outside
     * A-Z sorts after Z, and an empty word falls back to getNickNameOrRemark.
     */
    private String word;
    private int onlineStatus;
    /**
     * The subset the contact is filed under. A null or empty value places it in the default subset
     * in ContactDao.findBySubset.
     */
    private String ugUuid;
    private int userSessionStatus;
    private long canMsgTime;

    /** The remark when one is set, otherwise the nickname. */
    public String getNickNameOrRemark() {
        // Example: remarks "" and nickname "Li" give "Li". If both are empty the result is
        // nickname as it stands, possibly null.
        return TextUtils.isEmpty(remarks) ? nickname : remarks;
    }

    /** The nickname when one is set, otherwise the user name. */
    public String getNickNameOrUserName() {
        // Example: nickname null and userName "li01" give "li01".
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    public boolean isUserFileHelper() {
        return userType == 1;
    }

    public boolean isUserTypeSystem() {
        return userType == 2;
    }

    public boolean isStatusDisabled() {
        return disableStatus == 1;
    }

    public String getFriendUserUID() {
        return friendUserUID;
    }

    public void setFriendUserUID(String friendUserUID) {
        this.friendUserUID = friendUserUID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    public void setRoleNameEn(String roleNameEn) {
        this.roleNameEn = roleNameEn;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDescRemark() {
        return descRemark;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getDisableStatus() {
        return disableStatus;
    }

    public int getMsgTop() {
        return msgTop;
    }

    public void setMsgTop(int msgTop) {
        this.msgTop = msgTop;
    }

    public int getMsgNoPromt() {
        return msgNoPromt;
    }

    public void setMsgNoPromt(int msgNoPromt) {
        this.msgNoPromt = msgNoPromt;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getJianpin() {
        return jianpin;
    }

    public String getWord() {
        return word;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getUgUuid() {
        return ugUuid;
    }

    public int getUserSessionStatus() {
        return userSessionStatus;
    }

    public long getCanMsgTime() {
        return canMsgTime;
    }
}
