/*
 * Holds a notice's id and text; getText returns the text, or an empty string in place of null.
 */
package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Group notice (type 16): the notice it announces.
 */
public class MsgGroupNoticeContent extends MsgBaseContent {

    private String noticeId;
    private String content;

    public String getNoticeId() {
        return noticeId;
    }

    @Override
    public String getText() {
        return content == null ? "" : content;
    }
}
