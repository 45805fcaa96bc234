package effect.plugin;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a plugin loader and tells each of them when the service arrives.
 */
public abstract class ObservablePluginLoader<T> {
    private final List<ServiceListener<T>> listeners = new ArrayList<>();
    private final List<WeakReference<ServiceListener<T>>> weakListeners = new ArrayList<>();

    public synchronized boolean addServiceAvailableListener(@NonNull ServiceListener<T> listener) {
        return listeners.add(listener);
    }

    public synchronized boolean addWeakServiceListener(@NonNull WeakReference<ServiceListener<T>> listener) {
        return weakListeners.add(listener);
    }

    public void onServiceAvailable(@NonNull T service) {
        List<ServiceListener<T>> targets = new ArrayList<>();
        synchronized (this) {
            targets.addAll(listeners);
            for (WeakReference<ServiceListener<T>> ref : weakListeners) {
                ServiceListener<T> listener = ref.get();
                if (listener != null) {
                    targets.add(listener);
                }
            }
            weakListeners.clear();
        }
        for (ServiceListener<T> listener : targets) {
            listener.onServiceAvailable(service);
        }
    }
}
