package com.valdanor.pinduoduo.arch.vita.reporter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Where vita sends the errors and unexpected states it meets, with the component when there is
 * one.
 */
public interface ErrorReporter {
    void onCaughtThrowable(@NonNull Throwable t);

    void onCaughtThrowable(@NonNull String errorTag, @NonNull String compId, @NonNull Throwable t);

    void onCompUnexpected(@NonNull String errorTag, @NonNull String compId, @Nullable Map<String, String> extraPayload);

    void onUnexpected(@NonNull String errorTag, @Nullable Map<String, String> extraPayload);

    default void onCompUnexpected(String errorTag, String compId) {
        onCompUnexpected(errorTag, compId, null);
    }

    default void onUnexpected(String errorTag) {
        onUnexpected(errorTag, null);
    }
}
