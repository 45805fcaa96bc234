package com.valdanor.basiccomponent.titan.customheader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands custom header maps pushed by the long link to the registered handlers.
 */
public final class TitanCustomHeaderDispather {
    public interface CustomHeaderHandler {
        boolean handle(@Nullable String magicId, @NonNull HashMap<String, String> headers);
    }

    private static final List<CustomHeaderHandler> HANDLERS = new CopyOnWriteArrayList<>();

    private TitanCustomHeaderDispather() {
    }

    public static void addHandler(@NonNull CustomHeaderHandler handler) {
        HANDLERS.add(handler);
    }

    public static void removeHandler(@NonNull CustomHeaderHandler handler) {
        HANDLERS.remove(handler);
    }

    /**
     * True when any handler took the headers.
     */
    public static boolean handleCustomHeaders(@Nullable String magicId, @Nullable HashMap<String, String> headers) {
        if (headers == null) {
            return false;
        }
        boolean handled = false;
        for (CustomHeaderHandler handler : HANDLERS) {
            handled |= handler.handle(magicId, headers);
        }
        return handled;
    }
}
