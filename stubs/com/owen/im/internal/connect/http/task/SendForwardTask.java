// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.connect.http.task;

public class SendForwardTask {

    /** A forward target. */
    public static class ForwardInfo {
        private final String peerUid;
        private final boolean group;

        public ForwardInfo(String peerUid, boolean isGroup) {
            this.peerUid = peerUid;
            this.group = isGroup;
        }

        public String getPeerUid() {
            return peerUid;
        }

        public boolean isGroup() {
            return group;
        }
    }
}
