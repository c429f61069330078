package com.obsarex.jimsdk.jetim.callback.interfaces;

import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * Told, on the main thread, of a group whose info the IM SDK saved or changed.
 */
public interface UpdateGroupInfoCallback {
    /**
     * Views may be updated directly here, because the call arrives on the main thread.
     */
    void onGroupInfoUpdated(GroupEntity entity);
}
