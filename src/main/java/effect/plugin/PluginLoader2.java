package effect.plugin;

import androidx.annotation.Nullable;

/**
 * Hands out a plugin's service object, loading the plugin on demand.
 */
public interface PluginLoader2<T> extends ServiceListener<T> {
    /**
     * Starts loading if needed and waits up to timeoutMs; a negative answer means not ready.
     */
    int prepareIfNeed(long timeoutMs);

    @Nullable
    T getService();
}
