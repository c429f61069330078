// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.model.message;

import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Merge-forward record; stored as the JSON content of a type 18 message.
 */
public class MergeForwardMessage {
    private int chatType;
    private String title;
    private List<MsgBean> msgBeans;

    public static MergeForwardMessage obtain(int chatType, String title, List<MsgBean> msgs) {
        MergeForwardMessage message = new MergeForwardMessage();
        message.chatType = chatType;
        message.title = title;
        message.msgBeans = msgs == null ? null : new ArrayList<>(msgs);
        return message;
    }

    public List<MsgBean> getMsgBeans() {
        return msgBeans;
    }

    public String getTitle() {
        return title;
    }
}
