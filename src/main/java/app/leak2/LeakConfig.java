package app.leak2;

import androidx.annotation.Nullable;

/**
 * The native leak detector's settings. Only isEnabled must be given; by default the detector
 * hooks nothing (not debug mode), keeps 16 frames per allocation, reports allocations from 1 MiB
 * on and lets every report callback in.
 */
public interface LeakConfig {

    boolean isEnabled();

    default boolean isDebugMode() {
        return false;
    }

    default long traceCount() {
        return 16;
    }

    default long sizeThreshold() {
        return 1024 * 1024;
    }

    /**
     * Names of the report callbacks that may register; null admits every one.
     */
    @Nullable
    default String[] getWhitelist() {
        return null;
    }
}
