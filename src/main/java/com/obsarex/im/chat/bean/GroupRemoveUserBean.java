package com.obsarex.im.chat.bean;

import java.util.List;

/**
 * The content of a "members removed" group event: the removed users.
 */
public class GroupRemoveUserBean {

    /**
     * Null when the event content has no userIds, so check before looping.
     */
    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds;
    }
}
