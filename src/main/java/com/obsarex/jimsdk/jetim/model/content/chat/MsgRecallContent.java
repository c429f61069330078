/*
 * Holds the server id of the message a type 8 recall targets and whether a notice is shown; the
 * converter reads both from the stored JSON and writes them back.
 */
package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Recall (type 8): the server id of the recalled message.
 */
public class MsgRecallContent extends MsgBaseContent {

    private String recallMsgId;
    private boolean showNotice;

    public MsgRecallContent(String recallMsgId, boolean showNotice) {
        this.recallMsgId = recallMsgId;
        this.showNotice = showNotice;
    }

    public String getRecallMsgId() {
        return recallMsgId;
    }

    public boolean isShowNotice() {
        return showNotice;
    }
}
