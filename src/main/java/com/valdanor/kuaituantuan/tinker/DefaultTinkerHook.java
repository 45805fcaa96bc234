package com.valdanor.kuaituantuan.tinker;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;

/**
 * The patch framework's uncaught-exception hook: it sees a crash first, records it for the patch
 * reports, then hands it to the handler that was installed before it.
 */
public class DefaultTinkerHook implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "DefaultTinkerHook";

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        PLog.printErrStackTrace(TAG, e, "uncaught exception in %s", t.getName());
        TinkerReportHooks.reportPatchError(e);
        if (previous != null && previous != this) {
            previous.uncaughtException(t, e);
        }
    }
}
