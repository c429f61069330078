package com.obsarex.base.translate;

import com.google.gson.Gson;
import com.obsarex.base.http.api.UploadTranslateConfigApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.owen.im.utils.MMKVUtil;

/**
 * Keeps each chat's translation settings per user, one entity for the receive side and one for
 * the send side, in the SDK's key-value store.
 */
public class TranslateManager {

    /**
     * Created eagerly when the class loads; the single Gson is reused for every read and write.
     */
    private static final TranslateManager INSTANCE = new TranslateManager();
    private final Gson gson = new Gson();

    public static TranslateManager getInstance() {
        return INSTANCE;
    }

    /** The receive side (incoming messages translated), or null when nothing is stored. */
    public TranslateEntity getReceiveConfig(String userUid, String chatId) {
        return read(receiveKey(userUid, chatId));
    }

    /** The send side (my messages translated before sending), or null when nothing is stored. */
    public TranslateEntity getSendConfig(String userUid, String chatId) {
        return read(sendKey(userUid, chatId));
    }

    public void saveReceiveConfig(String userUid, String chatId, TranslateEntity entity) {
        write(receiveKey(userUid, chatId), entity);
    }

    /** Changes only the open flag; the channel and language stay. */
    public void setReceiveOpen(String userUid, String chatId, boolean open) {
        // orNew lets the flag be set on a side never stored; it is then saved closed-or-open with
        // empty choices.
        TranslateEntity entity = orNew(getReceiveConfig(userUid, chatId));
        entity.setOpenTranslate(open);
        saveReceiveConfig(userUid, chatId, entity);
    }

    /** Changes only the open flag and returns the stored entity. */
    public TranslateEntity setSendOpen(String userUid, String chatId, boolean open) {
        // The returned object is the one just written, so callers see the stored state.
        TranslateEntity entity = orNew(getSendConfig(userUid, chatId));
        entity.setOpenTranslate(open);
        write(sendKey(userUid, chatId), entity);
        return entity;
    }

    /** Stores the send side's channel and language, keeping its open flag; returns the entity. */
    public TranslateEntity saveSendConfig(String userUid, String chatId, String channelCode, String channelName,
                                          String languageCode, String languageName) {
        // Starts from the stored entity so the open flag and translateId survive the change.
        TranslateEntity entity = orNew(getSendConfig(userUid, chatId));
        entity.setTranslateChannelCode(channelCode);
        entity.setTranslateChannelName(channelName);
        entity.setTranslateLanguageCode(languageCode);
        entity.setTranslateLanguageName(languageName);
        write(sendKey(userUid, chatId), entity);
        return entity;
    }

    /**
     * Uploads the chat's stored settings, both sides (a side never set goes as empty and closed),
     * so the server translates as this device does.
     */
    public void syncConfig(String userUid, String chatId) {
        // Sides never stored are sent as new entities: closed, with empty codes and names.
        TranslateEntity send = orNew(getSendConfig(userUid, chatId));
        TranslateEntity receive = orNew(getReceiveConfig(userUid, chatId));
        // The uid sent comes from the SDK's config; the userUid argument only selects the stored
        // keys.
        UploadTranslateConfigApi api = new UploadTranslateConfigApi()
                .setUid(JIMSdk.getInstance().getConfig().getUserId()).setChatType(1).setChatId(chatId)
                .setTranslateId(send.getTranslateId())
                .setSendChannelCode(orEmpty(send.getTranslateChannelCode())).setSendChannelName(orEmpty(send.getTranslateChannelName()))
                .setSendLanguageCode(orEmpty(send.getTranslateLanguageCode())).setSendLanguageName(orEmpty(send.getTranslateLanguageName()))
                .setSendOpen(send.isOpenTranslate() ? 1 : 0)
                .setReceiveChannelCode(orEmpty(receive.getTranslateChannelCode())).setReceiveChannelName(orEmpty(receive.getTranslateChannelName()))
                .setReceiveLanguageCode(orEmpty(receive.getTranslateLanguageCode())).setReceiveLanguageName(orEmpty(receive.getTranslateLanguageName()))
                .setReceiveOpen(receive.isOpenTranslate() ? 1 : 0);
        // The answer is not used; local settings stay as they are whatever the server replies.
        HttpEngine.request(null, api, new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<Object> result) {
            }
        });
    }

    /**
     * Both ids go into the key so users on one device keep separate settings, e.g. user "u1", chat
     * "c9" gives "TranslateReceive_u1_c9".
     */
    private static String receiveKey(String userUid, String chatId) {
        return "TranslateReceive_" + userUid + "_" + chatId;
    }

    private static String sendKey(String userUid, String chatId) {
        return "TranslateSend_" + userUid + "_" + chatId;
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static TranslateEntity orNew(TranslateEntity entity) {
        return entity == null ? new TranslateEntity() : entity;
    }

    /**
     * A key never written gives a null string, which Gson turns into a null entity.
     */
    private TranslateEntity read(String key) {
        return gson.fromJson(MMKVUtil.getDefault().getString(key, null), TranslateEntity.class);
    }

    /**
     * Stores the whole entity as JSON, replacing what the key held.
     */
    private void write(String key, TranslateEntity entity) {
        MMKVUtil.getDefault().putString(key, gson.toJson(entity));
    }
}
