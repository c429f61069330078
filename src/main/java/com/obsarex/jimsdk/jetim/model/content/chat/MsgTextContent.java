package com.obsarex.jimsdk.jetim.model.content.chat;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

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
        // Never returns null, so callers such as the forward preview can concatenate the result
        // directly.
        return content == null ? "" : content;
    }

    public String getSendTranslateText() {
        return sendTranslateText;
    }

    /**
     * A non-empty value here makes the converter set translate status 2.
     */
    public void setSendTranslateText(String sendTranslateText) {
        this.sendTranslateText = sendTranslateText;
    }

    public String getReceiveTranslateText() {
        return receiveTranslateText;
    }

    public void setReceiveTranslateText(String receiveTranslateText) {
        this.receiveTranslateText = receiveTranslateText;
    }

    /** The links found in the text (as stored with it, else as its row finds them); null when none. */
    public List<String> getUrlList() {
        // Found links are not stored in urlList, so every call scans the text again and returns a
        // new list.
        if (urlList == null && content != null) {
            List<String> found = new ArrayList<>();
            Matcher links = Patterns.WEB_URL.matcher(content);
            while (links.find()) {
                found.add(links.group());
            }
            // An empty scan gives null rather than an empty list.
            return found.isEmpty() ? null : found;
        }
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
