package com.valdanor.pinduoduo.arch.vita.cleaner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Removes components that have not been used for long, to free storage.
 */
public interface VitaCleaner {
    void clean(@Nullable CleanListener2 cleanListener);

    void addListener(@NonNull CleanListener2 cleanListener);

    void removeListener(@NonNull CleanListener2 cleanListener);

    /**
     * Component id to the time it was last cleaned.
     */
    @NonNull
    Map<String, Long> getCleanRecord();
}
