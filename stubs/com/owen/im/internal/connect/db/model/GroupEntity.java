// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.connect.db.model;

import java.util.List;

/**
 * A group row. userGroupRole is the current user's role: 0 member, 1 admin, 2 owner.
 * groupStatus -1 marks a placeholder.
 */
public class GroupEntity {
    private String myId;
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private int groupStatus;
    private int userGroupRole;
    private long canMsgTime;
    private boolean activeEnabled;
    private boolean netCall;
    private GroupNoticeDTO groupNotice;
    private long localSendTime;
    private long lastForwardTime;
    private boolean forbidAll;
    private boolean messageInform;
    private boolean groupInformStatus;
    private boolean privateChat;
    private List<GroupMember> groupMemberList;
    private int memberCount;
    private boolean needVerify;
    private boolean msgNoPromt;
    private boolean msgTop;
    private boolean isShowHistory;
    private boolean isShowQrCode;
    private boolean closeSearchUser;
    private String nicknameInGroup;

    public void setMyId(String myId) {
        this.myId = myId;
    }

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

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getUserGroupRole() {
        return userGroupRole;
    }

    public void setUserGroupRole(int userGroupRole) {
        this.userGroupRole = userGroupRole;
    }

    /** 0 means no limit; otherwise the cut-off time for scheduled deletion. */
    public long getCanMsgTime() {
        return canMsgTime;
    }

    public void setCanMsgTime(long canMsgTime) {
        this.canMsgTime = canMsgTime;
    }

    public boolean isActiveEnabled() {
        return activeEnabled;
    }

    public void setActiveEnabled(boolean activeEnabled) {
        this.activeEnabled = activeEnabled;
    }

    public boolean isNetCall() {
        return netCall;
    }

    public void setNetCall(boolean netCall) {
        this.netCall = netCall;
    }

    public GroupNoticeDTO getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(GroupNoticeDTO groupNotice) {
        this.groupNotice = groupNotice;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    public long getLastForwardTime() {
        return lastForwardTime;
    }

    public void setLastForwardTime(long lastForwardTime) {
        this.lastForwardTime = lastForwardTime;
    }

    public boolean isForbidAll() {
        return forbidAll;
    }

    public void setForbidAll(boolean forbidAll) {
        this.forbidAll = forbidAll;
    }

    public boolean isMessageInform() {
        return messageInform;
    }

    public void setMessageInform(boolean messageInform) {
        this.messageInform = messageInform;
    }

    public boolean isGroupInformStatus() {
        return groupInformStatus;
    }

    public void setIsGroupInformStatus(boolean groupInformStatus) {
        this.groupInformStatus = groupInformStatus;
    }

    public boolean isPrivateChat() {
        return privateChat;
    }

    public void setPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    /** The do-not-disturb flag. */
    public boolean isMsgNoPromt() {
        return msgNoPromt;
    }

    public void setMsgNoPromt(boolean msgNoPromt) {
        this.msgNoPromt = msgNoPromt;
    }

    /** The pinned-conversation flag. */
    public boolean getMsgTop() {
        return msgTop;
    }

    public void setMsgTop(boolean msgTop) {
        this.msgTop = msgTop;
    }

    public boolean getIsShowHistory() {
        return isShowHistory;
    }

    public void setIsShowHistory(boolean isShowHistory) {
        this.isShowHistory = isShowHistory;
    }

    public boolean getIsShowQrCode() {
        return isShowQrCode;
    }

    public void setIsShowQrCode(boolean isShowQrCode) {
        this.isShowQrCode = isShowQrCode;
    }

    public boolean getCloseSearchUser() {
        return closeSearchUser;
    }

    public void setCloseSearchUser(boolean closeSearchUser) {
        this.closeSearchUser = closeSearchUser;
    }

    /** The current user's nickname in this group. */
    public String getNicknameInGroup() {
        return nicknameInGroup;
    }

    public void setNicknameInGroup(String nicknameInGroup) {
        this.nicknameInGroup = nicknameInGroup;
    }

    /**
     * A group notice. translateContent is a JSON object from language code to text, plus
     * "channelId". topStatus 1 means pinned. createTime is epoch ms.
     */
    public static class GroupNoticeDTO {
        private String noticeId;
        private int readStatus;
        private String content;
        private String translateContent;
        private int topStatus;
        private String noticeCreateNickName;
        private long createTime;
        private String userHeader;

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTranslateContent() {
            return translateContent;
        }

        public void setTranslateContent(String translateContent) {
            this.translateContent = translateContent;
        }

        public int getTopStatus() {
            return topStatus;
        }

        public void setTopStatus(int topStatus) {
            this.topStatus = topStatus;
        }

        public String getNoticeCreateNickName() {
            return noticeCreateNickName;
        }

        public void setNoticeCreateNickName(String noticeCreateNickName) {
            this.noticeCreateNickName = noticeCreateNickName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getUserHeader() {
            return userHeader;
        }

        public void setUserHeader(String userHeader) {
            this.userHeader = userHeader;
        }
    }
}
