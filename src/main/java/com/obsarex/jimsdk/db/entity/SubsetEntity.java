package com.obsarex.jimsdk.db.entity;

import java.util.List;

/**
 * A friend subset (contact group). The contact list and online count are filled in by the screen
 * that shows it and are not stored.
 */
public class SubsetEntity {

    private String ugUuid;
    private String ugName;
    /**
     * Set for the default subset, which also lists the contacts filed under no subset.
     */
    private boolean defaultSubset;
    /**
     * Transient fields are skipped by Gson, so a loaded subset has a null list and a count of 0
     * until the screen fills them.
     */
    private transient List<ContactEntity> contactList;
    private transient int onlineCount;

    public String getUgUuid() {
        return ugUuid;
    }

    public String getUgName() {
        return ugName;
    }

    public boolean isDefaultSubset() {
        return defaultSubset;
    }

    public List<ContactEntity> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactEntity> contactList) {
        this.contactList = contactList;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }
}
