/*
 * Records pairs of chat id and client seq in message_temp. The pair is the table's primary key.
 */
package com.obsarex.jimsdk.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.MessageTempEntity;

/**
 * The client seqs of the messages saved for sending, by chat.
 */
public class MessageTempDao {

    private final DbManager db;

    public MessageTempDao(DbManager db) {
        this.db = db;
    }

    public void insert(MessageTempEntity entity) {
        ContentValues values = new ContentValues();
        values.put("chat_id", entity.getChatId());
        values.put("client_seq", entity.getClientSeq());
        // CONFLICT_IGNORE makes a repeated pair a no-op rather than an error, so inserting twice
        // keeps one row.
        db.getDatabase().insertWithOnConflict("message_temp", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
