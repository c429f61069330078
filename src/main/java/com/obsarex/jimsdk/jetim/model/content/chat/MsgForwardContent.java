package com.obsarex.jimsdk.jetim.model.content.chat;

import java.util.List;

/**
 * Merged forward (type 18): its title and the preview lines of the records it holds. The records
 * themselves stay in the message's stored JSON.
 */
public class MsgForwardContent extends MsgBaseContent {

    private int chatType;
    private String title;
    /**
     * transient: Gson and Java serialization both skip it, so the preview lines never reach the
     * stored JSON and must be set again after parsing.
     */
    private transient List<String> contents;

    public int getChatType() {
        return chatType;
    }

    public String getTitle() {
        return title;
    }

    /** "sender: text" of the first records; may be null. */
    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }
}
