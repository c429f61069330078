package com.obsarex.jimsdk.db.dao;

import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.GroupListEntity;

import java.util.List;

/**
 * The groups the user is in.
 */
public class GroupListDao {

    private final DbManager db;

    public GroupListDao(DbManager db) {
        this.db = db;
    }

    /** The group with this id, or null when the user is not in it. */
    public GroupListEntity queryByGroupId(String groupId) {
        // group_id is the primary key, so at most one row matches.
        List<GroupListEntity> found = db.queryJson("SELECT data FROM group_list WHERE group_id = ?", GroupListEntity.class, groupId);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<GroupListEntity> findAllGroups() {
        // No ORDER BY: the rows come in whatever order SQLite returns them.
        return db.queryJson("SELECT data FROM group_list", GroupListEntity.class);
    }
}
