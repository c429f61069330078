package com.obsarex.jimsdk.jetim.model.content.chat;

import java.util.List;

/**
 * Text (types 0 and 10). {@code content} is the text; mentions stay in the SDK's own JSON.
 */
public class MsgTextContent extends MsgBaseContent {

    private String content;
    private String sendTranslateText;
    private String receiveTranslateText;
    private List<String> urlList;

    public MsgTextContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getText() {
        return content == null ? "" : content;
    }

    public String getSendTranslateText() {
        return sendTranslateText;
    }

    public void setSendTranslateText(String sendTranslateText) {
        this.sendTranslateText = sendTranslateText;
    }

    public String getReceiveTranslateText() {
        return receiveTranslateText;
    }

    public void setReceiveTranslateText(String receiveTranslateText) {
        this.receiveTranslateText = receiveTranslateText;
    }

    /** The links found in the text; may be null. */
    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
