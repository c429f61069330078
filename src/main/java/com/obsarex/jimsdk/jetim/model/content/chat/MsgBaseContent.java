package com.obsarex.jimsdk.jetim.model.content.chat;

import java.io.Serializable;

/**
 * The base of every message's content. Field names are those of the content JSON the IM SDK
 * stores with the message.
 */
public class MsgBaseContent implements Serializable {

    /**
     * Subclasses may keep their URLs in other fields and override the getters instead, as
     * MsgImageContent does.
     */
    protected String url;
    protected String thumbnailUrl;
    protected String localPath;

    /** The remote URL of the message's media or file; may be null. */
    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** The local copy's path; may be empty. */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The text shown for the message (e.g. in a quote); empty for contents without text. */
    public String getText() {
        return "";
    }
}
