// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.connect.db.model;

/**
 * A conversation row. peerUid is the chat id; dialogType 0 single, 1 group.
 */
public class ConversationEntity {
    private String peerUid;
    private int dialogType;
    private long dialogTime;
    private long pinnedTime;
    private boolean dnd;
    private int unreadCount;

    public String getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(String peerUid) {
        this.peerUid = peerUid;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public long getDialogTime() {
        return dialogTime;
    }

    public void setDialogTime(long dialogTime) {
        this.dialogTime = dialogTime;
    }

    public long getPinnedTime() {
        return pinnedTime;
    }

    public void setPinnedTime(long pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
