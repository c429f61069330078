package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * Sends one broadcast message to a label's receivers. type: 0 text, 1 image, 2 video, 5 file;
 * content: the message as JSON.
 */
public class GroupSendSendMessageApi implements IRequestApi {

    /**
     * Text here, though GroupSendMessagesApi answers the label id as a long.
     */
    private String labelId;
    private String userUid;
    /**
     * type starts at 0, so a request built without setType goes out as text.
     */
    private int type;
    private String content;

    @Override
    public String getApi() {
        return "groupSend/message/send";
    }

    public GroupSendSendMessageApi setLabelId(String labelId) {
        this.labelId = labelId;
        return this;
    }

    public GroupSendSendMessageApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupSendSendMessageApi setType(int type) {
        this.type = type;
        return this;
    }

    public GroupSendSendMessageApi setContent(String content) {
        this.content = content;
        return this;
    }
}
