// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im;

import com.owen.im.callback.interfaces.HistoryMessageCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the history callbacks by chat id; MessageManager.loadHistory delivers to them.
 */
public final class OIMCenter {
    private static final OIMCenter INSTANCE = new OIMCenter();

    private final Map<String, HistoryMessageCallback> historyCallbacks = new ConcurrentHashMap<>();

    private OIMCenter() {
    }

    public static OIMCenter getInstance() {
        return INSTANCE;
    }

    public void addHistoryCallback(String chatId, HistoryMessageCallback cb) {
        if (chatId != null && cb != null) {
            historyCallbacks.put(chatId, cb);
        }
    }

    public void removeHistoryCallback(String chatId) {
        if (chatId != null) {
            historyCallbacks.remove(chatId);
        }
    }

    public HistoryMessageCallback getHistoryCallback(String chatId) {
        return chatId == null ? null : historyCallbacks.get(chatId);
    }

    void clear() {
        historyCallbacks.clear();
    }
}
