package com.valdanor.pinduoduo.arch.config.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local facts about the user that config and AB rules may target (such as the city), set by the
 * app and read when rules are evaluated.
 */
public final class LocalInfoManager {
    public interface ChangeListener {
        default void onChanged(@NonNull String key, @Nullable String value) {
        }
    }

    private static final LocalInfoManager INSTANCE = new LocalInfoManager();

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    private LocalInfoManager() {
    }

    @NonNull
    public static LocalInfoManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    public String getValue(@NonNull String key) {
        return values.get(key);
    }

    public void setValue(@NonNull String key, @Nullable String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        for (ChangeListener listener : listeners) {
            listener.onChanged(key, value);
        }
    }

    public void addListener(@NonNull ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull ChangeListener listener) {
        listeners.remove(listener);
    }
}
