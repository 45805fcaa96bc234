/*
 * Static hooks that take a monitor and the same event data as the ReadMonitor callbacks, but
 * ignore both, so calling any of them has no effect.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

import androidx.annotation.NonNull;

/**
 * Default no-op bodies for the {@link ReadMonitor} callbacks.
 */
public final class ComponentReadEvents {
    /**
     * The monitor is never called here; code that needs its callback to fire has to call the
     * monitor directly.
     */
    public static void notifyReadBegin(ReadMonitor monitor, @NonNull final String compId) {
    }

    public static void notifyReadValidatePass(ReadMonitor monitor, @NonNull final String compId, @NonNull final ComponentInfo info) {
    }

    public static void notifyReadLocalCompExist(ReadMonitor monitor, @NonNull final String compId, @NonNull final String compVersion,
                                                final boolean doExtractBackup, long lockReadCost) {
    }

    public static void notifyReadValidateFail(ReadMonitor monitor, @NonNull String compId, @NonNull ComponentInfo info) {
    }

    public static void notifyReadRelease(ReadMonitor monitor, @NonNull String compId, @NonNull ComponentInfo componentInfo) {
    }
}
