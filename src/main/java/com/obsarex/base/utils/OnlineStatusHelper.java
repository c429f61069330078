package com.obsarex.base.utils;

import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;

/**
 * Whether a contact is online, as the local contact list last heard it (onlineStatus 1).
 * May be asked from any thread.
 */
public class OnlineStatusHelper {

    private static final OnlineStatusHelper INSTANCE = new OnlineStatusHelper();

    public static OnlineStatusHelper getInstance() {
        return INSTANCE;
    }

    public boolean isOnline(String uid) {
        ContactEntity contact = DbManager.getInstance().getContactDao().findContact(uid);
        return contact != null && contact.getOnlineStatus() == 1;
    }
}
