package com.obsarex.base.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event bus: one MutableLiveData channel per key, shared by every poster and observer.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();

    /**
     * A plain HashMap; every access goes through the synchronized with(String).
     */
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * The channel is created on first use, so a poster and an observer get the same instance
     * whichever asks first.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }

    /**
     * The same channel as {@link #with(String)}, for observers that know the payload's type.
     */
    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        // Unchecked cast: a payload of another type fails only where the observer reads it.
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
