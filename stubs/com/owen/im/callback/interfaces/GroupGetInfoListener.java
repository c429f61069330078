// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * Result of GroupManager.getGroupInfo, called on the main thread: exactly one of the three.
 */
public interface GroupGetInfoListener {
    void onGroupInfo(GroupEntity entity);

    /** The group is known but unusable (for example -3 banned); the entity may be null. */
    void onGroupError(GroupEntity entity, int error);

    void onFail(int code, String msg);
}
