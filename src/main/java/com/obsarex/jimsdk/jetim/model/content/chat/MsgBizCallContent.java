/*
 * Holds one group-call event: the group, the call id, the call and line kinds, the action, and the
 * members of the call and those who changed. isVideo is the only derived value.
 */
package com.obsarex.jimsdk.jetim.model.content.chat;

import com.owen.im.internal.model.message.call.CallMemberDTO;

import java.util.List;

/**
 * A group call (message type 20). callType 1 is voice, 2 video. action: 1 started, 11 ended,
 * 9/10 members joined, 3/4/5/7/12 members left (changedMembers).
 */
public class MsgBizCallContent extends MsgBaseContent {

    private String groupId;
    private String callId;
    private int callType;
    private int lineType;
    private int action;
    /**
     * members is the list kept as the call's members; changedMembers is the list that moved in the
     * event the action names, and has no setter here.
     */
    private List<CallMemberDTO> members;
    private List<CallMemberDTO> changedMembers;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * Only callType 2 reads as video; 1 and the default 0 both give false.
     */
    public boolean isVideo() {
        return callType == 2;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public int getAction() {
        return action;
    }

    public List<CallMemberDTO> getMembers() {
        return members;
    }

    public void setMembers(List<CallMemberDTO> members) {
        this.members = members;
    }

    public List<CallMemberDTO> getChangedMembers() {
        return changedMembers;
    }
}
