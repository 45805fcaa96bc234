package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;

/**
 * Uninstalls components, and collects the files of versions no longer installed.
 */
public interface CompRemover {
    boolean remove(@NonNull String compId);

    void gc();
}
