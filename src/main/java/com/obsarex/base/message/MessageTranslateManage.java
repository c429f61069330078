package com.obsarex.base.message;

import com.obsarex.base.message.listener.MessageTranslateStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Translates messages and tells the registered listeners how each translation goes.
 */
public class MessageTranslateManage {

    private static final MessageTranslateManage INSTANCE = new MessageTranslateManage();

    private final List<MessageTranslateStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static MessageTranslateManage getInstance() {
        return INSTANCE;
    }

    public void addListener(MessageTranslateStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageTranslateStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called after a chat's translation settings changed in TranslateManager. Translations read
     * the settings from there each time, so nothing here holds an old copy to reload.
     */
    public void refreshConfig(String userUid, String chatId) {
    }
}
