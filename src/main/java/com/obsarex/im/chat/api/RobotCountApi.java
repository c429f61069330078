package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The number of robots in a group, as text.
 */
public class RobotCountApi implements IRequestApi {

    /**
     * The answer is text, so callers turn it into a number themselves.
     */
    private String groupId;

    @Override
    public String getApi() {
        return "group/robot/count";
    }

    public RobotCountApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
