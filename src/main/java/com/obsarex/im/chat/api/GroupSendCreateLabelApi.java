/*
 * Request that creates a broadcast label. Chained setters fill the label text, the sender's uid
 * and the receiver lists, and getApi names the path.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Creates a broadcast label holding its receivers; answers the new label's id.
 */
public class GroupSendCreateLabelApi implements IRequestApi {

    private String label;
    private String userUid;
    /**
     * Users and groups go in separate lists, the same pair that ContactSelectVO.splitUids returns,
     * with users first.
     */
    private List<String> userUidList;
    private List<String> groupUidList;

    @Override
    public String getApi() {
        return "groupSend/label/create";
    }

    public GroupSendCreateLabelApi setLabel(String label) {
        this.label = label;
        return this;
    }

    public GroupSendCreateLabelApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupSendCreateLabelApi setUserUidList(List<String> userUidList) {
        this.userUidList = userUidList;
        return this;
    }

    public GroupSendCreateLabelApi setGroupUidList(List<String> groupUidList) {
        this.groupUidList = groupUidList;
        return this;
    }
}
