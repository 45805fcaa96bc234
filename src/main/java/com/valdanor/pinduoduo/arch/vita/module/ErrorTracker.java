package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Error and event codes of vita, for a component ("" when none) with a message and extras.
 */
public interface ErrorTracker {
    void track(@NonNull String compId, int code, @Nullable String message, @Nullable Map extras);

    default void track(int code, @Nullable String message) {
        track("", code, message, null);
    }

    default void track(int code, @Nullable String message, @Nullable Map extras) {
        track("", code, message, extras);
    }

    default void track(@NonNull String compId, int code) {
        track(compId, code, "", null);
    }

    default void track(@NonNull String compId, int code, @Nullable String message) {
        track(compId, code, message, null);
    }
}
