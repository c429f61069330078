/*
 * Request for the sender's broadcast records. setUserUid fills the only parameter, and the answer
 * is read through the nested Result and RecordsBean types, one bean per earlier label.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

/**
 * The user's earlier broadcasts, newest first, for the records list of the rest of the app.
 */
public class GroupSendMessagesApi implements IRequestApi {

    private String userUid;

    @Override
    public String getApi() {
        return "groupSend/records";
    }

    public GroupSendMessagesApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public static class Result {
        /**
         * getRecords returns this list as it is, so it is null rather than empty when the answer
         * carries none.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One earlier broadcast: its label and receivers.
         */
        public static class RecordsBean implements Serializable {
            /**
             * This is a long here, while GroupSendSendMessageApi.setLabelId takes a String, so
             * sending again to a record's label needs a conversion such as
             * String.valueOf(labelId).
             */
            private long labelId;
            private String label;
            private List<String> userUidList;
            private List<String> groupUidList;

            public long getLabelId() {
                return labelId;
            }

            public String getLabel() {
                return label;
            }

            public List<String> getUserUidList() {
                return userUidList;
            }

            public List<String> getGroupUidList() {
                return groupUidList;
            }
        }
    }
}
