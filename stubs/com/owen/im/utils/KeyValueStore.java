// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's key-value store, kept in memory.
 */
public class KeyValueStore {
    private final Map<String, String> values = new HashMap<>();

    public synchronized String getString(String key, String defValue) {
        String value = values.get(key);
        return value == null ? defValue : value;
    }

    public synchronized void putString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public synchronized void clear() {
        values.clear();
    }
}
