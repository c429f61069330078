package com.obsarex.jimsdk.jetim.callback.simple;

import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * A group-info listener whose callbacks do nothing until overridden.
 */
public class SimpleGroupGetInfoListener implements GroupGetInfoListener {

    /**
     * Subclasses override only the callbacks they need; the others stay empty.
     */
    @Override
    public void onGroupInfo(GroupEntity entity) {
    }

    @Override
    public void onGroupError(GroupEntity entity, int error) {
    }

    @Override
    public void onFail(int code, String msg) {
    }

    /**
     * The locally stored copy, ahead of the server's answer. The in-memory SDK answers from one
     * store, so it delivers through onGroupInfo only.
     */
    public void onCachedGroupInfo(GroupEntity entity) {
    }

    /** A later change of the group, with the kind of change. */
    public void onGroupInfoChanged(GroupEntity entity, int type) {
    }
}
