/*
 * report takes a reporter, a component count and four optional maps but has an empty body, so
 * calling it sends nothing.
 */
package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.Nullable;

import java.util.Map;

public final class VitaReporting {
    public static void report(VitaManager.IVitaReporter iVitaReporter, long compCount, @Nullable Map scenes, @Nullable Map errorScenes, @Nullable Map comps, @Nullable Map emptyScenes) {
    }
}
