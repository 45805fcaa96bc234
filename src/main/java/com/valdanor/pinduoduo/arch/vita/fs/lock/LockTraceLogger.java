package com.valdanor.pinduoduo.arch.vita.fs.lock;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the vita file locks: how long each lock call took, and calls blocked for long.
 */
public final class LockTraceLogger {
    private static final String TAG = "Vita.VLock";
    /**
     * Only calls slower than this are reported, to keep the volume down.
     */
    private static final long REPORT_COST_THRESHOLD = 100;

    private LockTraceLogger() {
    }

    public static void reportCost(@NonNull File lockFile, @NonNull String operation, @Nullable String target, long cost) {
        if (cost < REPORT_COST_THRESHOLD) {
            return;
        }
        Logger.i(TAG, "%s %s on %s cost %d ms", target, operation, lockFile.getName(), cost);
        Map<String, String> tags = new HashMap<>();
        tags.put("lock_file", lockFile.getName());
        tags.put("operation", operation);
        tags.put("target", String.valueOf(target));
        Map<String, Long> values = new HashMap<>();
        values.put("cost", cost);
        VitaContext.getVitaReporter().onReport("vita_lock_cost", tags, null, null, values);
    }

    public static void reportBlocked(@NonNull File lockFile, @NonNull String operation, @Nullable String target,
                                     @Nullable Throwable stack) {
        String trace = stack == null ? "" : Log.getStackTraceString(stack);
        Logger.w(TAG, "%s %s on %s blocked: %s", target, operation, lockFile.getName(), trace);
        Map<String, String> extra = new HashMap<>();
        extra.put("lock_file", lockFile.getName());
        extra.put("operation", operation);
        extra.put("target", String.valueOf(target));
        extra.put("stack", trace);
        VitaContext.getErrorReporter().onUnexpected("vita_lock_blocked", extra);
    }
}
