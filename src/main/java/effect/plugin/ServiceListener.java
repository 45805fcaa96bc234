package effect.plugin;

import androidx.annotation.NonNull;

/**
 * Told once the plugin's service object is available.
 */
public interface ServiceListener<T> {
    void onServiceAvailable(@NonNull T service);
}
