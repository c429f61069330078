// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.connect.db.model;

import com.google.gson.Gson;
import com.owen.im.OIM;
import com.owen.im.internal.model.message.GameStickersMsgContent;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.tool.TimeUtils;

import java.util.UUID;

/**
 * A message row. chatType: 0 single, 1 group. status: 0 received, 1 sending, 2 sent, 3 send
 * failed, 4 upload failed. readStatus: 1 once read. content is the JSON of the message body.
 * activityScore and dailyScore: the sender's activity score in the group and today's, as the
 * sender stamps them.
 */
public class MsgBean {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /** A recall; its content JSON names the recalled server id under "recallMsgId". */
    public static final int TYPE_RECALL = 8;
    /** A delete; it carries the server id of the deleted message. */
    public static final int TYPE_DELETE = 9;
    public static final int TYPE_FORWARD = 18;
    /** A read receipt; its content is the JSON array of the read server ids. */
    public static final int TYPE_READ_RECEIPT = 99;

    private String chatId;
    private int chatType;
    private String clientSeq;
    private String sMsgId;
    private String fromRealUid;
    private String fromNickName;
    private int fromDisableStatus;
    private int msgType;
    private int displayType;
    private String content;
    private long msgTime;
    private int status;
    private int readStatus;
    private String localPath;
    private String quoteId;
    private long activityScore;
    private long dailyScore;

    /** A new clientSeq. */
    public static String getFpMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static MsgBean obtainUnReadMessages(String chatId, boolean isGroup, String serverMsgIdsJson) {
        return obtain(chatId, isGroup ? 1 : 0, TYPE_READ_RECEIPT, serverMsgIdsJson);
    }

    public static MsgBean obtainImageMsg(String peerUid, int chatType, ImageMsgContent content) {
        return obtain(peerUid, chatType, TYPE_IMAGE, new Gson().toJson(content));
    }

    public static MsgBean obtainForwardMessage(String peerUid, int chatType, MergeForwardMessage m) {
        return obtain(peerUid, chatType, TYPE_FORWARD, new Gson().toJson(m));
    }

    private static MsgBean obtain(String chatId, int chatType, int msgType, String content) {
        MsgBean bean = new MsgBean();
        bean.chatId = chatId;
        bean.chatType = chatType;
        bean.msgType = msgType;
        bean.content = content;
        bean.clientSeq = getFpMsgId();
        bean.fromRealUid = OIM.getInstance().getCurrentUid();
        bean.msgTime = TimeUtils.currentServerTime();
        bean.status = 1;
        return bean;
    }

    /** Sets the game result; the content becomes its JSON. */
    public void setmGameStickersMsgContent(GameStickersMsgContent c) {
        this.content = new Gson().toJson(c);
    }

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

    public String getFromRealUid() {
        return fromRealUid;
    }

    public void setFromRealUid(String fromRealUid) {
        this.fromRealUid = fromRealUid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public int getFromDisableStatus() {
        return fromDisableStatus;
    }

    public void setFromDisableStatus(int fromDisableStatus) {
        this.fromDisableStatus = fromDisableStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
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
}
