/*
 * Holds a group row that Gson parses from the JSON in group_list.data. groupId is also the table
 * key that GroupListDao.queryByGroupId matches on. pinyin, jianpin and word have no setters, so
 * they come only from that JSON.
 */
package com.obsarex.jimsdk.db.entity;

/**
 * A group the user is in, as the contacts list keeps it.
 */
public class GroupListEntity {

    /**
     * Primary key of group_list, so a group id appears at most once there.
     */
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private String pinyin;
    private String jianpin;
    private String word;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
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
}
