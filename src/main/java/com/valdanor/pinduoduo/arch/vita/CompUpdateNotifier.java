/*
 * Thin helpers that call a VitaManager.OnCompUpdateListener with the flag fixed to false; the two
 * deprecated WithFlag variants have empty bodies and ignore every argument, so they notify
 * nothing.
 */
package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;

public final class CompUpdateNotifier {
    public static void notifyStartUpdate(VitaManager.OnCompUpdateListener listener, @Nullable Set compIds) {
        // listener must be non-null; a null compIds is passed through as is.
        listener.onCompStartUpdate(compIds, false);
    }

    public static void notifyFinishUpdate(VitaManager.OnCompUpdateListener listener, @NonNull List succComps) {
        listener.onCompFinishUpdate(succComps, false);
    }

    @Deprecated
    public static void notifyStartUpdateWithFlag(VitaManager.OnCompUpdateListener listener, @Nullable Set compIds, @Deprecated boolean onlyForeground) {
    }

    @Deprecated
    public static void notifyFinishUpdateWithFlag(VitaManager.OnCompUpdateListener listener, @NonNull List succComps, @Deprecated boolean onlyForeground) {
    }
}
