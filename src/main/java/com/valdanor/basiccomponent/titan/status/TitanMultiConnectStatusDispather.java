package com.valdanor.basiccomponent.titan.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the status of each long-link connection type to the registered listeners.
 */
public final class TitanMultiConnectStatusDispather {
    public interface Listener {
        void onConnectStatus(int type, int status, @Nullable String reason);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private TitanMultiConnectStatusDispather() {
    }

    public static void addListener(@NonNull Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(@NonNull Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void dispatchConnectStatus(int type, int status, @Nullable String reason) {
        for (Listener listener : LISTENERS) {
            listener.onConnectStatus(type, status, reason);
        }
    }
}
