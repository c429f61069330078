// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.model.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with @-mentions. In content, a mention is a segment "\u000b" + userId; the plain text
 * after a mention is a segment "\u000b" + one separator character + the text.
 */
public class TextMsgContent {
    private String content;
    private List<AtUser> atUsers;

    public TextMsgContent(String content, List<AtUser> atUsers) {
        this.content = content;
        this.atUsers = atUsers;
    }

    /** Parses a draft: the JSON of a TextMsgContent, or plain text. */
    public static TextMsgContent from(String draft) {
        if (draft != null && draft.startsWith("{")) {
            try {
                TextMsgContent parsed = new Gson().fromJson(draft, TextMsgContent.class);
                if (parsed != null && parsed.content != null) {
                    return parsed;
                }
            } catch (JsonParseException ignored) {
                // not JSON: plain text
            }
        }
        return new TextMsgContent(draft == null ? "" : draft, new ArrayList<>());
    }

    public List<AtUser> getAtUsers() {
        return atUsers == null ? new ArrayList<>() : atUsers;
    }

    public String getContent() {
        return content;
    }
}
