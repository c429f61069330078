package com.obsarex.base.utils;

import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.jetim.callback.interfaces.OnlineStatusCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether a contact is online, as the local contact list last heard it (onlineStatus 1).
 * May be asked from any thread.
 */
public class OnlineStatusHelper {

    private static final OnlineStatusHelper INSTANCE = new OnlineStatusHelper();
    /**
     * Copy-on-write, so callbacks may be added or removed from any thread while onStatusChanged
     * iterates.
     */
    private final List<OnlineStatusCallback> callbacks = new CopyOnWriteArrayList<>();

    public static OnlineStatusHelper getInstance() {
        return INSTANCE;
    }

    public boolean isOnline(String uid) {
        // Reads the local database on the calling thread. A uid missing from the contact list
        // counts as offline.
        ContactEntity contact = DbManager.getInstance().getContactDao().findContact(uid);
        return contact != null && contact.getOnlineStatus() == 1;
    }

    public void addCallback(OnlineStatusCallback callback) {
        // Null and duplicate callbacks are ignored, so each registered callback is told once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(OnlineStatusCallback callback) {
        callbacks.remove(callback);
    }

    /** The connection reports that a user went on or off line: every callback is told. */
    public void onStatusChanged(String uid, boolean online) {
        for (OnlineStatusCallback callback : callbacks) {
            // The callback takes the arguments in the other order: online first, then uid.
            callback.onStatusChanged(online, uid);
        }
    }
}
