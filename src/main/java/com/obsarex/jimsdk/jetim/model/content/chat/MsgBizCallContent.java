package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Group call (type 20), smallest form for rendering the call row: the call type (2 video,
 * otherwise audio) and the action (1 started, 11 ended, 9/10 joined, 3/4/5/7/12 left).
 */
public class MsgBizCallContent extends MsgBaseContent {

    private int callType;
    private int action;

    public boolean isVideo() {
        return callType == 2;
    }

    public int getAction() {
        return action;
    }
}
