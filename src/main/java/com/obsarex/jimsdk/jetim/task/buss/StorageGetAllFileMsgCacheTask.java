/*
 * Asks the IM SDK for the chat's type 5 messages and keeps those whose local path still names a
 * regular file. Each kept message becomes a FileEntity with a display name, the path, the byte
 * length and the message's clientSeq. The list goes to the callback on whatever thread runs the
 * task, so a caller that updates views must post back itself.
 */
package com.obsarex.jimsdk.jetim.task.buss;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.owen.im.OIM;
import com.owen.im.internal.cache.FileEntity;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects the chat's file messages whose file is on this device (name, path, size, the message's
 * clientSeq as tag) and hands them to the callback on the worker thread.
 */
public class StorageGetAllFileMsgCacheTask implements Runnable {

    public interface Callback {
        void onResult(ArrayList<FileEntity> list);
    }

    private static final int TYPE_FILE = 5;
    private final String chatId;
    private final Callback callback;

    public StorageGetAllFileMsgCacheTask(String chatId, Callback callback) {
        this.chatId = chatId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<FileEntity> files = new ArrayList<>();
        Gson gson = new Gson();
        for (MsgBean bean : OIM.getInstance().getMessageManager().getMessagesByType(chatId, TYPE_FILE)) {
            String path = bean.getLocalPath();
            // isFile is false for a deleted path or a directory, so only files still on the device
            // are listed.
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                continue;
            }
            MsgFileContent content = gson.fromJson(bean.getContent(), MsgFileContent.class);
            // Empty or null content JSON parses to null, and then, as with a missing file name,
            // the file's own name on disk is used.
            String name = content == null || TextUtils.isEmpty(content.getFileName()) ? new File(path).getName() : content.getFileName();
            files.add(new FileEntity(name, path, new File(path).length(), bean.getClientSeq()));
        }
        // Called even when nothing matched, with an empty list.
        callback.onResult(files);
    }
}
