package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;

/**
 * Remote control over which component versions may be used.
 */
public interface VersionController {
    boolean isVersionAllowed(@NonNull String compId, @NonNull String version);

    boolean isVersionAllowed(@NonNull String compId, @NonNull String version, @NonNull String appVersion);
}
