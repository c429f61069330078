package com.obsarex.jimsdk.jetim.model.conversation;

import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.db.entity.GroupListEntity;

/**
 * A conversation of the IM SDK with the local contact or group it is held with, filled in by the
 * caller.
 */
public class ConversationInfoEx {
    /**
     * Must not be null, because getDialogType reads it without a check.
     */
    private final ConversationInfo conversationInfo;
    /**
     * Contact and group stay null until the caller sets them; the conversion never fills them.
     */
    private ContactEntity contact;
    private GroupListEntity group;

    public ConversationInfoEx(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    /** 0 one-to-one, 1 group. */
    public int getDialogType() {
        // Reads the nested class's private field directly; ConversationInfo has no getter for the
        // type, so this is its only reader.
        return conversationInfo.dialogType;
    }

    public ContactEntity getContact() {
        return contact;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }

    public GroupListEntity getGroup() {
        return group;
    }

    public void setGroup(GroupListEntity group) {
        this.group = group;
    }

    /** The conversation itself: with whom, its last time and whether it is muted. */
    public static class ConversationInfo {
        private final Peer peer;
        private final int dialogType;
        private final long dialogTime;
        private final boolean dnd;

        public ConversationInfo(Peer peer, int dialogType, long dialogTime, boolean dnd) {
            this.peer = peer;
            this.dialogType = dialogType;
            this.dialogTime = dialogTime;
            this.dnd = dnd;
        }

        public Peer getPeer() {
            return peer;
        }

        public long getDialogTime() {
            return dialogTime;
        }

        /**
         * Named getDnd rather than isDnd; it holds the SDK conversation's isDnd.
         */
        public boolean getDnd() {
            return dnd;
        }
    }

    /** The other side: a user id or a group id. */
    public static class Peer {
        private final String id;

        public Peer(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
