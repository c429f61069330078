/*
 * Keeps friend subsets as JSON rows in the subset table, keyed by ugUuid and read back through
 * DbManager.queryJson. saveSubsets replaces the whole table, and exists only counts matching rows
 * without parsing them.
 */
package com.obsarex.jimsdk.db.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.SubsetEntity;

import java.util.List;

/**
 * The user's friend subsets (contact groups), by uuid.
 */
public class SubsetDao {

    private static final Gson GSON = new Gson();
    private final DbManager db;

    public SubsetDao(DbManager db) {
        this.db = db;
    }

    public List<SubsetEntity> findAllSubsets() {
        return db.queryJson("SELECT data FROM subset", SubsetEntity.class);
    }

    /** Whether a subset with this uuid is stored. */
    public boolean exists(String ugUuid) {
        // A null uuid is compared as "", so exists(null) is true only when a subset with an empty
        // uuid is stored.
        return DatabaseUtils.queryNumEntries(db.getDatabase(), "subset", "ug_uuid = ?", new String[]{ugUuid == null ? "" : ugUuid}) > 0;
    }

    /** Replaces the stored subsets with these. */
    public void saveSubsets(List<SubsetEntity> subsets) {
        SQLiteDatabase database = db.getDatabase();
        // The delete and the inserts form one transaction: endTransaction in the finally block
        // commits only if setTransactionSuccessful was reached, otherwise the old rows stay.
        database.beginTransaction();
        try {
            // With an empty list the table ends up empty.
            database.delete("subset", null, null);
            for (SubsetEntity subset : subsets) {
                ContentValues values = new ContentValues();
                values.put("ug_uuid", subset.getUgUuid());
                values.put("data", GSON.toJson(subset));
                // A plain insert against the uuid primary key: a second subset with the same uuid
                // is not stored, and insert returns -1 instead of throwing.
                database.insert("subset", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
