package com.obsarex.jimsdk.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;

import java.util.List;

/**
 * The local contacts, by the friend's user id.
 */
public class ContactDao {

    private static final Gson GSON = new Gson();
    private final DbManager db;

    public ContactDao(DbManager db) {
        this.db = db;
    }

    /** The contact with this user id, or null when there is none. */
    public ContactEntity findContact(String userId) {
        // friend_user_uid is the primary key, so there is at most one row.
        List<ContactEntity> found = db.queryJson("SELECT data FROM contact WHERE friend_user_uid = ?", ContactEntity.class, userId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Inserts the contact, or replaces the one with the same user id. */
    public void saveContact(ContactEntity contact) {
        ContentValues values = new ContentValues();
        // The key: saving a contact with an id already stored replaces that row whole.
        values.put("friend_user_uid", contact.getFriendUserUID());
        // Copied out of the entity so findBySubset can filter in SQL.
        values.put("ug_uuid", contact.getUgUuid());
        values.put("data", GSON.toJson(contact));
        db.getDatabase().insertWithOnConflict("contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The contacts filed under the subset; the default subset also holds the contacts filed under
     * none. The list may be changed by the caller.
     */
    public List<ContactEntity> findBySubset(String ugUuid, boolean isDefaultSubset) {
        if (isDefaultSubset) {
            // A null uuid is queried as "", so the default subset still gets every contact filed
            // under no subset.
            return db.queryJson("SELECT data FROM contact WHERE ug_uuid = ? OR ug_uuid IS NULL OR ug_uuid = ''", ContactEntity.class, ugUuid == null ? "" : ugUuid);
        }
        // "= ?" never matches NULL, so contacts filed under no subset appear only in the default
        // subset.
        return db.queryJson("SELECT data FROM contact WHERE ug_uuid = ?", ContactEntity.class, ugUuid == null ? "" : ugUuid);
    }
}
