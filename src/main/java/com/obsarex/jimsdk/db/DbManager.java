package com.obsarex.jimsdk.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.obsarex.jimsdk.db.dao.ContactDao;
import com.obsarex.jimsdk.db.dao.GroupListDao;
import com.obsarex.jimsdk.db.dao.MessageTempDao;
import com.obsarex.jimsdk.db.dao.SubsetDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK layer's local database: contacts, the user's groups, friend subsets and the temp table
 * of saved messages. Calls are synchronous and may run on the main thread.
 */
public class DbManager {

    /**
     * One shared instance; the DAOs get it while it is being built and only keep the reference.
     */
    private static final DbManager INSTANCE = new DbManager();
    private static final String NAME = "jimsdk.db";
    private static final int VERSION = 1;
    private static final Gson GSON = new Gson();

    private final ContactDao contactDao = new ContactDao(this);
    private final GroupListDao groupListDao = new GroupListDao(this);
    private final SubsetDao subsetDao = new SubsetDao(this);
    private final MessageTempDao messageTempDao = new MessageTempDao(this);
    private Helper helper;

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public GroupListDao getGroupListDao() {
        return groupListDao;
    }

    public SubsetDao getSubsetDao() {
        return subsetDao;
    }

    public MessageTempDao getMessageTempDao() {
        return messageTempDao;
    }

    /** The database of the running app (opened on first use). */
    public synchronized SQLiteDatabase getDatabase() {
        Application app = Utils.getApp();
        // A new helper is built when Utils.getApp returns another Application than the one the
        // helper holds. The method is synchronized, so only one helper is built.
        if (helper == null || helper.app != app) {
            helper = new Helper(app);
        }
        // The first call creates the file and runs onCreate, with disk I/O on the calling thread.
        return helper.getWritableDatabase();
    }

    /** The query's rows, each read from the JSON in its first column. */
    public <T> List<T> queryJson(String sql, Class<T> type, String... args) {
        List<T> result = new ArrayList<>();
        // The cursor is closed even when parsing a row throws.
        try (Cursor cursor = getDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Only column 0 is read, so the query must select the JSON column first.
                result.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return result;
    }

    private static class Helper extends SQLiteOpenHelper {

        final Application app;

        Helper(Application app) {
            // Raising VERSION makes SQLite call onUpgrade on existing databases.
            super(app, NAME, null, VERSION);
            this.app = app;
        }

        /** Rows keep the entity as JSON, with the columns the lookups select by. */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The JSON in data is what is read back; the other columns are copies written by the
            // DAOs so lookups need not parse it, and the two must change together.
            db.execSQL("CREATE TABLE contact (friend_user_uid TEXT PRIMARY KEY, ug_uuid TEXT, data TEXT NOT NULL)");
            db.execSQL("CREATE TABLE group_list (group_id TEXT PRIMARY KEY, data TEXT NOT NULL)");
            db.execSQL("CREATE TABLE subset (ug_uuid TEXT PRIMARY KEY, data TEXT NOT NULL)");
            db.execSQL("CREATE TABLE message_temp (chat_id TEXT NOT NULL, client_seq TEXT NOT NULL, PRIMARY KEY (chat_id, client_seq))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
