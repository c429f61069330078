/*
 * Holds one peer row of the contact picker: the setters copy in contact or group fields, and the
 * getters fold them into one id, one name and one avatar by fallback. getPeerUid drives equals and
 * hashCode, so set peerUid, or dialogType with its matching id, before the node goes into a hash
 * set or map, since changing them later changes its hash. FirstNode reads isEnabled,
 * isStatusDisabled and isSelected on each child to decide whether its whole section is chosen.
 */
package com.obsarex.imsdk.contact.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;
import java.util.Objects;

/**
 * A peer in the contact picker: a friend (dialogType 0) or a group (1). Two nodes are the same
 * peer when their peer ids are equal, so a peer listed in several sections is selected once.
 */
public class SecondNode extends BaseNode {
    /**
     * An explicit chat id that wins over the derived one; null or empty means derive it from
     * dialogType.
     */
    private String peerUid;
    private int type;
    /**
     * Picks the id that getPeerUid falls back to: 1 takes groupId, and any other value takes
     * friendUserUID.
     */
    private int dialogType;
    private long dialogTime;
    private boolean dnd;
    private boolean selected;
    /**
     * Only children that are enabled and not status-disabled count towards FirstNode.isSelected.
     */
    private boolean enabled;
    private String friendUserUID;
    /**
     * Only the value 1 counts as disabled in isStatusDisabled.
     */
    private int disableStatus;
    private String avatar;
    private String remarks;
    private String descRemark;
    private int userType;
    private String userName;
    private String nickname;
    private String roleName;
    private String roleNameEn;
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private int msgTop;
    private int msgNoPromt;
    private String pinyin;
    private String jianpin;
    private String word;
    private int onlineStatus;
    private String ugUuid;
    private String headWearUrl;

    /** @param userName the name shown until the contact or group fields are set */
    public SecondNode(String userName) {
        this.userName = userName;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // A leaf in the node tree, so it has no child list.
        return null;
    }

    /** The chat id: the one set, else the friend's user id or the group id. */
    public String getPeerUid() {
        // Example: peerUid "", dialogType 1 and groupId "g7" give "g7". With dialogType 0 the
        // result is friendUserUID, which is null if it was never set.
        if (!TextUtils.isEmpty(peerUid)) {
            return peerUid;
        }
        return dialogType == 1 ? groupId : friendUserUID;
    }

    /** The remark, else the nickname, else the group name. */
    public String getNickNameOrRemark() {
        // Example: remarks "", nickname null and groupName "Team" give "Team". An empty nickname
        // also falls through, so a contact with neither remark nor nickname gets groupName, which
        // may be null.
        if (!TextUtils.isEmpty(remarks)) {
            return remarks;
        }
        return TextUtils.isEmpty(nickname) ? groupName : nickname;
    }

    public boolean isStatusDisabled() {
        return disableStatus == 1;
    }

    @Override
    public boolean equals(Object o) {
        // Compares derived ids rather than the stored fields, so a friend and a group resolving to
        // the same string are equal. Two nodes with null ids are also equal.
        return o instanceof SecondNode && Objects.equals(getPeerUid(), ((SecondNode) o).getPeerUid());
    }

    @Override
    public int hashCode() {
        // Matches equals: nodes with the same derived id hash alike, and a null id hashes to 0.
        return Objects.hashCode(getPeerUid());
    }

    public void setPeerUid(String peerUid) {
        this.peerUid = peerUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setDialogTime(long dialogTime) {
        this.dialogTime = dialogTime;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFriendUserUID(String friendUserUID) {
        this.friendUserUID = friendUserUID;
    }

    public void setDisableStatus(int disableStatus) {
        this.disableStatus = disableStatus;
    }

    public String getAvatar() {
        // A null or empty avatar falls back to groupAvatar, so one getter serves both friends and
        // groups.
        return TextUtils.isEmpty(avatar) ? groupAvatar : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDescRemark(String descRemark) {
        this.descRemark = descRemark;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setMsgTop(int msgTop) {
        this.msgTop = msgTop;
    }

    public void setMsgNoPromt(int msgNoPromt) {
        this.msgNoPromt = msgNoPromt;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setUgUuid(String ugUuid) {
        this.ugUuid = ugUuid;
    }

    public void setHeadWearUrl(String headWearUrl) {
        this.headWearUrl = headWearUrl;
    }
}
