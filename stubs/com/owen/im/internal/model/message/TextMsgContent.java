// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.model.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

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
    /**
     * The content of typed text and the mentions the input bar reports ({start, end or length,
     * userId}): each mention's text becomes a segment "\u000b" + its user id.
     */
    public static TextMsgContent fromInput(String text, List<? extends Map<String, Object>> atInfo) {
        List<Map<String, Object>> mentions = new ArrayList<>();
        if (atInfo != null) {
            for (Map<String, Object> m : atInfo) {
                if (m != null && m.get("start") instanceof Number && mentionUid(m) != null) {
                    mentions.add(m);
                }
            }
        }
        mentions.sort(Comparator.comparingInt(m -> ((Number) m.get("start")).intValue()));
        StringBuilder content = new StringBuilder();
        List<AtUser> atUsers = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i < mentions.size(); i++) {
            Map<String, Object> m = mentions.get(i);
            int start = ((Number) m.get("start")).intValue();
            if (start < pos || start >= text.length()) {
                continue;
            }
            int next = i + 1 < mentions.size() ? ((Number) mentions.get(i + 1).get("start")).intValue() : text.length();
            int end = mentionEnd(m, text, start, next);
            appendPlain(content, text.substring(pos, start), pos == 0 && atUsers.isEmpty());
            String uid = mentionUid(m);
            content.append('\u000b').append(uid);
            String name = text.substring(start, end);
            atUsers.add(new AtUser(uid, (name.startsWith("@") ? name.substring(1) : name).trim()));
            pos = end;
        }
        appendPlain(content, text.substring(pos), atUsers.isEmpty());
        return new TextMsgContent(content.toString(), atUsers);
    }

    private static String mentionUid(Map<String, Object> m) {
        for (String key : new String[]{"userId", "uid", "id"}) {
            Object value = m.get(key);
            if (value != null && !value.toString().isEmpty()) {
                return value.toString();
            }
        }
        return null;
    }

    private static int mentionEnd(Map<String, Object> m, String text, int start, int next) {
        int end;
        if (m.get("end") instanceof Number) {
            end = ((Number) m.get("end")).intValue();
        } else if (m.get("length") instanceof Number) {
            end = start + ((Number) m.get("length")).intValue();
        } else {
            int space = text.indexOf(' ', start);
            end = space < 0 ? next : Math.min(space, next);
        }
        return Math.max(start + 1, Math.min(end, next));
    }

    private static void appendPlain(StringBuilder content, String plain, boolean first) {
        if (first) {
            content.append(plain);
        } else if (!plain.isEmpty()) {
            content.append('\u000b').append(' ').append(plain);
        }
    }
}
