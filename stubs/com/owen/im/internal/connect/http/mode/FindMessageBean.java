// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.connect.http.mode;

public class FindMessageBean {

    /**
     * A pinned message: the message's server id and clientSeq, and the pin type (1, 2 or 3).
     */
    public static class RowsBean {
        private String sMsgId;
        private String msgFp;
        private Integer topType;

        public String getsMsgId() {
            return sMsgId;
        }

        public void setsMsgId(String sMsgId) {
            this.sMsgId = sMsgId;
        }

        public String getMsgFp() {
            return msgFp;
        }

        public void setMsgFp(String msgFp) {
            this.msgFp = msgFp;
        }

        public Integer getTopType() {
            return topType;
        }

        public void setTopType(Integer topType) {
            this.topType = topType;
        }
    }
}
