/*
 * Declares the configuration center contract: per-key change listeners added either statically
 * (with the configListenerWithContainHistory flag) or normally, each with a matching unregister
 * that takes the same key and listener, plus global version and stat listeners and a key lookup
 * with a fallback default.
 */
package app.config5;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.callback.ConfigVersionListener;

/**
 * 配置中心入口.
 */
public interface ConfigCenter {

    boolean staticRegisterListener(@NonNull String key, boolean configListenerWithContainHistory, @NonNull ConfigChangeListener configListener);

    boolean staticUnregisterListener(@NonNull String key, @NonNull ConfigChangeListener configListener);

    boolean registerListener(@NonNull String key, @NonNull ConfigChangeListener configListener);

    boolean unregisterListener(@NonNull String key, @NonNull ConfigChangeListener configListener);

    void registerConfigVersionListener(@NonNull ConfigVersionListener versionListener);

    void unRegisterConfigVersionListener(@NonNull ConfigVersionListener versionListener);

    void registerConfigStatListener(@NonNull ConfigStatListener statListener);

    void unRegisterConfigStatListener(@NonNull ConfigStatListener statListener);

    /**
     * The result is nullable, so callers must handle null even when they pass a non-null default.
     */
    @Nullable
    String getConfiguration(@NonNull String key, @Nullable String defaultValue);
}
