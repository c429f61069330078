// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.connect.http.task;

public class GetChatHistoryMessageTask {

    /**
     * The anchor of a history page: the page holds the messages older than this one.
     */
    public static class MsgInfoBean {
        private String msgId;
        private long msgTime;
        private int status;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
