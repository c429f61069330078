/*
 * A single instance tracks each message's uploads in the pending map, under its client seq and,
 * for a video cover, that key plus "_cover". prepare creates the record, registers this object
 * with UploadManager and starts the uploads; the completion and error callbacks find the record by
 * key, write each URL into the message's JSON and count down. Only when every part is done does
 * the content get rewritten and the callback resumed.
 */
package com.obsarex.base.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsarex.base.oss.UploadListener;
import com.obsarex.base.oss.UploadManager;
import com.obsarex.base.oss.core.UploadResult;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.internal.listener.PreprocessingCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the file of an outgoing image (1), video (2, with its cover), voice (4) or file (5)
 * message before it is sent: the chat's listener sees the row while it uploads and once the URL
 * is in; then the send goes on with the URL in the content, or fails with status 3 (the row
 * offers it again). Other messages are left to the other preprocessors.
 */
public class AttachUploadManager implements UploadListener {

    private static final AttachUploadManager INSTANCE = new AttachUploadManager();
    private static final Gson GSON = new Gson();

    /**
     * One listener per chat id; setting another one for the same chat replaces it.
     */
    private final Map<String, OnUploadListener> listeners = new HashMap<>();
    /** Messages uploading, by upload key (client seq, "_cover" for a video's cover). */
    private final Map<String, Pending> pending = new HashMap<>();

    public static AttachUploadManager getInstance() {
        return INSTANCE;
    }

    public void setUploadListener(String chatId, OnUploadListener listener) {
        listeners.put(chatId, listener);
    }

    public void removeUploadListener(String chatId) {
        listeners.remove(chatId);
    }

    /**
     * For message types other than 1, 2, 4 and 5, or when there is no content, this returns
     * without touching the callback, so other preprocessors handle the message.
     */
    public void prepare(MessageModel message, PreprocessingCallback callback) {
        int type = message.getMessageType();
        MsgBaseContent content = message.getMessageTypeBaseModel();
        if ((type != 1 && type != 2 && type != 4 && type != 5) || content == null) {
            return;
        }
        if (!TextUtils.isEmpty(content.getUrl())) {
            // already uploaded (a resend)
            callback.onPrepared(null);
            return;
        }
        JsonObject json = json(message.getContent());
        Pending p = new Pending(message, callback, json);
        String key = message.getClientSeq();
        UploadManager.getInstance().addListener(this);
        // Progress is set to 0 and shown before the upload starts, so the row shows the upload
        // right away.
        message.setProgress(0);
        notifyListener(message);
        // Only a video whose content JSON has thumbLocalPath gets a cover upload.
        String cover = type == 2 && json.has("thumbLocalPath") ? json.get("thumbLocalPath").getAsString() : null;
        // The record is stored before upload is called, so a callback that arrives during upload()
        // still finds it.
        pending.put(key, p);
        // Image (type 1) is uploaded as 4, video (2) as 5, and voice or file (4, 5) as 7.
        UploadManager.getInstance().upload(content.getLocalPath(), type == 1 ? 4 : type == 2 ? 5 : 7, key);
        // left goes from 1 to 2, and the same Pending is stored under both keys, so whichever
        // upload finishes second completes the message.
        if (cover != null) {
            p.left++;
            pending.put(key + "_cover", p);
            UploadManager.getInstance().upload(cover, 4, key + "_cover");
        }
    }

    @Override
    public void onUploadComplete(String key, UploadResult result) {
        // Removing the key means each key is handled once; keys this class did not start find no
        // record and are ignored.
        Pending p = pending.remove(key);
        if (p == null) {
            return;
        }
        // A null result or an empty URL counts as a failure just like an upload error.
        if (result == null || TextUtils.isEmpty(result.getUrl())) {
            fail(p, new IllegalStateException("upload failed"));
            return;
        }
        int type = p.message.getMessageType();
        boolean cover = key.endsWith("_cover");
        // A cover URL goes to thumbNetPath, the main URL of an image or video to netPath, and that
        // of a voice or file message to url.
        p.json.addProperty(cover ? "thumbNetPath" : type == 1 || type == 2 ? "netPath" : "url", result.getUrl());
        // For a video with a cover, the first completion takes left from 2 to 1 and returns; the
        // second takes it to 0 and finishes. After a failure, the other part's completion also
        // stops here.
        if (--p.left > 0 || p.failed) {
            return;
        }
        MessageModel message = p.message;
        // If the original content could not be parsed, json began empty, so the content now holds
        // only the URL fields.
        message.setContent(GSON.toJson(p.json));
        // The typed model is parsed again from the same JSON, using the current model's class, so
        // its getters return the new URLs.
        message.setMessageTypeBaseModel(GSON.fromJson(p.json, message.getMessageTypeBaseModel().getClass()));
        message.setProgress(100);
        notifyListener(message);
        p.callback.onPrepared(OIMMsgBeanConverterUtils.toBean(message));
    }

    @Override
    public void onUploadError(String key, Exception e) {
        // Only this key's record is removed; a video's other upload stays pending until its own
        // callback arrives.
        Pending p = pending.remove(key);
        if (p != null) {
            fail(p, e);
        }
    }

    /**
     * The failed flag means onPrepareFailed runs at most once per message, even when both the file
     * and the cover fail.
     */
    private void fail(Pending p, Exception e) {
        if (!p.failed) {
            p.failed = true;
            p.callback.onPrepareFailed(3, e);
        }
    }

    private void notifyListener(MessageModel message) {
        OnUploadListener listener = listeners.get(message.getChatId());
        if (listener != null) {
            listener.onUpload(message);
        }
    }

    /**
     * Empty, non-object or unparsable content gives an empty object, so prepare never fails on bad
     * content.
     */
    private static JsonObject json(String content) {
        try {
            JsonElement tree = TextUtils.isEmpty(content) ? null : JsonParser.parseString(content);
            return tree != null && tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * One record per message, shared by the file's key and the cover's key.
     */
    private static class Pending {
        final MessageModel message;
        final PreprocessingCallback callback;
        final JsonObject json;
        /**
         * The number of uploads still to finish: 1, or 2 with a cover.
         */
        int left = 1;
        boolean failed;

        Pending(MessageModel message, PreprocessingCallback callback, JsonObject json) {
            this.message = message;
            this.callback = callback;
            this.json = json;
        }
    }

    public interface OnUploadListener {
        /** The message's row changed while it uploads (progress, then the URL). */
        void onUpload(MessageModel message);
    }
}
