package util;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers that may register and unregister while a dispatch runs; a dispatch reaches each
 * observer registered when it started, in registration order.
 */
public class ObserverList<T> {

    /**
     * One call made on each observer.
     */
    public interface Action<T> {
        void apply(T observer);
    }

    private final List<T> observers = new CopyOnWriteArrayList<>();

    /**
     * False when the observer was registered already.
     */
    public boolean registerObserver(@NonNull T observer) {
        if (observers.contains(observer)) {
            return false;
        }
        return observers.add(observer);
    }

    public boolean unregisterObserver(@NonNull T observer) {
        return observers.remove(observer);
    }

    public void dispatch(@NonNull Action<T> action) {
        for (T observer : observers) {
            action.apply(observer);
        }
    }

    public void unregisterAll() {
        observers.clear();
    }

    public int size() {
        return observers.size();
    }

    public boolean contains(T observer) {
        return observers.contains(observer);
    }
}
