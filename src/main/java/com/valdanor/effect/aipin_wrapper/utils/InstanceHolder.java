package com.valdanor.effect.aipin_wrapper.utils;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Creates implementations that are named by class, so that the caller does not link against them.
 */
public final class InstanceHolder {
    private static final String TAG = "InstanceHolder";

    private InstanceHolder() {
    }

    /**
     * A new instance of className through its no-argument constructor, or null when the class is
     * absent, is not a type, or cannot be built.
     */
    @Nullable
    public static <T> T newInstance(String className, Class<T> type) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            Log.e(TAG, "newInstance " + className + " failed", e);
            return null;
        }
    }
}
