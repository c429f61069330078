package com.obsarex.jimsdk.jetim.model.content.custom;

import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;

/**
 * System notice (type 100 and the group events): its text, the event's value (a new group name
 * or avatar) and, for a scheduled-deletion notice, the days ("0" is off).
 */
public class MsgSystemContent extends MsgBaseContent {

    private String text;
    private String content;
    private String scheduleDays;

    /**
     * The converter uses this when the stored content is not a JSON object.
     */
    public MsgSystemContent(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        // Never returns null; a system notice built from null text reads as "".
        return text == null ? "" : text;
    }

    public String getContent() {
        return content;
    }

    public String getScheduleDays() {
        return scheduleDays;
    }
}
