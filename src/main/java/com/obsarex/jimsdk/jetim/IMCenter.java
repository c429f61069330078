package com.obsarex.jimsdk.jetim;

import com.obsarex.jimsdk.jetim.callback.interfaces.UpdateGroupInfoCallback;
import com.owen.im.OIM;

/**
 * Passes the IM SDK's events on to the screens.
 */
public class IMCenter {

    private static final IMCenter INSTANCE = new IMCenter();

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /** The last callback set is told of every group change. */
    public void setUpdateGroupInfoCallback(UpdateGroupInfoCallback callback) {
        // A null callback throws here when the method reference is made, so this method cannot
        // clear the listener.
        OIM.getInstance().getGroupManager().setGroupChangeListener(callback::onGroupInfoUpdated);
    }
}
