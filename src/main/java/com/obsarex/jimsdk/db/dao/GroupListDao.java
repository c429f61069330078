package com.obsarex.jimsdk.db.dao;

import android.database.Cursor;

import com.google.gson.Gson;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.GroupListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups the user is in.
 */
public class GroupListDao {

    private static final Gson GSON = new Gson();
    private final DbManager db;

    public GroupListDao(DbManager db) {
        this.db = db;
    }

    /** The group with this id, or null when the user is not in it. */
    public GroupListEntity queryByGroupId(String groupId) {
        List<GroupListEntity> found = query("SELECT data FROM group_list WHERE group_id = ?", groupId);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<GroupListEntity> findAllGroups() {
        return query("SELECT data FROM group_list");
    }

    private List<GroupListEntity> query(String sql, String... args) {
        List<GroupListEntity> result = new ArrayList<>();
        try (Cursor cursor = db.getDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                result.add(GSON.fromJson(cursor.getString(0), GroupListEntity.class));
            }
        }
        return result;
    }
}
