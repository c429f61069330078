/*
 * Holds one chat message for the UI: its identity (chat id, client sequence, server id), sender,
 * type, the stored content JSON beside its parsed content object, and the delivery, read,
 * translation and upload states. Most members are plain accessors. getSenderRealShowName falls
 * back to the nickname, and setTranslateStatus also copies its value into realShowTranslateStatus
 * for messages not sent by me. equals and hashCode use chatId and clientSeq alone, so a copy that
 * differs in status or server id still matches the first instance in lists and sets.
 */
package com.obsarex.jimsdk.jetim.model;

import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;

import java.io.Serializable;
import java.util.Objects;

/**
 * A chat message as the UI sees it, made from the IM SDK's MsgBean by OIMMsgBeanConverterUtils.
 * Two models are equal when they are the same message: same chat and client sequence.
 */
public class MessageModel implements Serializable {

    /**
     * chatId is part of the identity with clientSeq; changing either while the model sits in a
     * HashSet or is a HashMap key makes it unfindable there.
     */
    private String chatId;
    private int chatType;
    private String clientSeq;
    /**
     * The server id is not part of equals, so setting it later does not change which message this
     * is.
     */
    private String sMsgId;
    private String senderId;
    private String senderNickName;
    private String senderRealShowName;
    private String senderAvatar;
    private boolean fromStatusDisabled;
    private String fromUid;
    /**
     * This is public and can be written directly; setTranslateStatus reads it, so set it before
     * the translation status.
     */
    public boolean isMeSend;
    private int messageType;
    private int displayType;
    private int backMsgType;
    /**
     * true unless set otherwise, so a new model is shown by default.
     */
    private boolean needShow = true;
    /** The content JSON as the SDK stores it. */
    private String content;
    /**
     * The parsed content object is kept apart from the content string; setContent does not reparse
     * it, so updating one leaves the other unchanged.
     */
    private MsgBaseContent messageTypeBaseModel;
    private long msgTime;
    private int msgStatus;
    private boolean read;
    private String quoteID;
    private int progress;
    private long sendReadCount;
    private long sendTotalCount;
    private int translateStatus;
    private int realShowTranslateStatus;
    private int uploadFileStatus;
    private int groupMemberRole;
    private long activityScore;
    private long dailyScore;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Only chatType 1 counts as a group; any other value, including the default 0, does not.
     */
    public boolean isGroup() {
        return chatType == 1;
    }

    public String getClientSeq() {
        return clientSeq;
    }

    public void setClientSeq(String clientSeq) {
        this.clientSeq = clientSeq;
    }

    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    /** The server id a read receipt names for this message. */
    public String getHaveReadSMsgId() {
        // Returns the same value as getsMsgId.
        return sMsgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    /** The name shown for the sender: the resolved display name, else the nickname. */
    public String getSenderRealShowName() {
        // A null or empty resolved name falls back to the nickname: a resolved name of "" with a
        // nickname of "nick" returns "nick".
        return senderRealShowName == null || senderRealShowName.isEmpty() ? senderNickName : senderRealShowName;
    }

    public void setSenderRealShowName(String senderRealShowName) {
        this.senderRealShowName = senderRealShowName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public boolean isFromStatusDisabled() {
        return fromStatusDisabled;
    }

    public void setFromStatusDisabled(boolean fromStatusDisabled) {
        this.fromStatusDisabled = fromStatusDisabled;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public boolean isMeSend() {
        return isMeSend;
    }

    public void setMeSend(boolean meSend) {
        isMeSend = meSend;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getBackMsgType() {
        return backMsgType;
    }

    public void setBackMsgType(int backMsgType) {
        this.backMsgType = backMsgType;
    }

    public boolean isNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgBaseContent getMessageTypeBaseModel() {
        return messageTypeBaseModel;
    }

    public void setMessageTypeBaseModel(MsgBaseContent messageTypeBaseModel) {
        this.messageTypeBaseModel = messageTypeBaseModel;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getQuoteID() {
        return quoteID;
    }

    public void setQuoteID(String quoteID) {
        this.quoteID = quoteID;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSendReadCount() {
        return sendReadCount;
    }

    public void setSendReadCount(long sendReadCount) {
        this.sendReadCount = sendReadCount;
    }

    public long getSendTotalCount() {
        return sendTotalCount;
    }

    public void setSendTotalCount(long sendTotalCount) {
        this.sendTotalCount = sendTotalCount;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    /**
     * The translation status of my message; of another's message it is also the status its
     * translation shows with (the chat screen shows or hides a translation through it).
     */
    public void setTranslateStatus(int translateStatus) {
        // For another's message both fields change: setTranslateStatus(2) leaves both at 2. For my
        // own, only translateStatus changes. A model marked as mine afterward keeps the value
        // already copied.
        this.translateStatus = translateStatus;
        if (!isMeSend) {
            realShowTranslateStatus = translateStatus;
        }
    }

    public int getRealShowTranslateStatus() {
        return realShowTranslateStatus;
    }

    /**
     * Lets the screen change the shown status on its own; for another's message, the next
     * setTranslateStatus overwrites it.
     */
    public void setRealShowTranslateStatus(int realShowTranslateStatus) {
        this.realShowTranslateStatus = realShowTranslateStatus;
    }

    public int getUploadFileStatus() {
        return uploadFileStatus;
    }

    public void setUploadFileStatus(int uploadFileStatus) {
        this.uploadFileStatus = uploadFileStatus;
    }

    public int getGroupMemberRole() {
        return groupMemberRole;
    }

    public void setGroupMemberRole(int groupMemberRole) {
        this.groupMemberRole = groupMemberRole;
    }

    public long getActivityScore() {
        return activityScore;
    }

    public void setActivityScore(long activityScore) {
        this.activityScore = activityScore;
    }

    public long getDailyScore() {
        return dailyScore;
    }

    public void setDailyScore(long dailyScore) {
        this.dailyScore = dailyScore;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Subclass instances can compare equal to a base instance.
        if (!(o instanceof MessageModel)) return false;
        MessageModel that = (MessageModel) o;
        // Null ids compare equal, so two models whose chatId and clientSeq are both still null,
        // such as two freshly built outgoing messages, are equal.
        return Objects.equals(chatId, that.chatId) && Objects.equals(clientSeq, that.clientSeq);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so equal models hash alike.
        return Objects.hash(chatId, clientSeq);
    }

    @Override
    public String toString() {
        // Includes the whole content JSON, so a long message gives a long string.
        return "MessageModel{chatId=" + chatId + ", clientSeq=" + clientSeq + ", sMsgId=" + sMsgId
                + ", type=" + messageType + ", status=" + msgStatus + ", content=" + content + "}";
    }
}
