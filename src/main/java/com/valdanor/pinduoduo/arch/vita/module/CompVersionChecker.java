package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;

/**
 * Whether a version directory of a component is still being read, so gc must keep it.
 */
public interface CompVersionChecker {
    boolean isVersionInUse(@NonNull String compId, @NonNull String version);
}
