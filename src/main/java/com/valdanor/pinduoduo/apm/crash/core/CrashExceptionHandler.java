/*
 * Routes uncaught Java exceptions to crash reporting and then to the handler it wraps.
 * `uncaughtException` drops a repeat crash on the thread that already crashed. It passes
 * `OutOfMemoryError`s to `handleOom`, which may cache them, report them or swallow them. Any other
 * crash is reported through `CrashProcessor` with the shared callbacks. The static OOM flags and
 * cache path are shared by all instances, so once an OOM has been handled, later crashes in any
 * handler stop at the OOM branch.
 */
package com.valdanor.pinduoduo.apm.crash.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import apm.core.PapmLog;
import crash.ExceptionCallback;
import apm.file.SensitiveApiGuard;

import java.io.File;
import java.util.Set;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Receives each crash that gets through the filters here, always after `CrashProcessor` has
     * recorded it.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Id of the thread whose crash was last passed on; starts at -1 so no real thread id matches
     * before the first crash.
     */
    public volatile long lastCrashThreadId = -1;

    public static volatile boolean oomReported = false;

    public static volatile boolean oomOccurred = false;

    /**
     * Result of the first cached OOM report; empty means nothing is cached yet.
     */
    public static String oomCachePath = "";

    public Set<ExceptionCallback> crashCallbacks;

    public CrashExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler, Set<ExceptionCallback> crashCallbacks) {
        this.defaultHandler = defaultHandler;
        this.crashCallbacks = crashCallbacks;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Runs before any filtering, so even a dropped repeat crash still reaches the plugin.
        CrashPlugin.getInstance().onJavaCrash();
        if (lastCrashThreadId == t.getId()) {
            PapmLog.logErrorWithCause("Papm.ExceptionHandler", "uncaughtException happen but crashed in same thread!", e);
            return;
        }
        // A true result means the OOM logic has fully dealt with the throwable, which may include
        // having already called the default handler, so nothing further runs here.
        if (handleOom(t, e)) return;

        lastCrashThreadId = t.getId();
        CrashProcessor.handleJavaCrash(t, e, crashCallbacks, false, true);
        defaultHandler.uncaughtException(t, e);
    }

    public final boolean handleOom(@NonNull Thread t, @NonNull Throwable e) {
        boolean isCurOom = e instanceof OutOfMemoryError;
        // Non-OOM throwables go on to normal handling only while no OOM has been seen; after an
        // OOM, or once one has been reported, everything goes to the final else branch and is
        // swallowed.
        if (!oomReported && (!oomOccurred || isCurOom)) {
            if (!isCurOom) return false;
            synchronized (this) {
                // Re-checked under the lock because another thread may have reported an OOM
                // between the unlocked test and this block.
                if (oomReported) {
                    PapmLog.logErrorWithCause("Papm.ExceptionHandler", "oom happen but report before!", e);
                    return true;
                }
                // A second OOM arriving when the first one failed to produce a cache file ends the
                // process with status 1.
                if (oomOccurred && TextUtils.isEmpty(oomCachePath)) {
                    PapmLog.logVerbose("Papm.ExceptionHandler", "free memory can not support papm work, terminate!");
                    SensitiveApiGuard.runtimeExit(Runtime.getRuntime(), 1);
                }
                oomOccurred = true;
                String message = e.getMessage();
                // Example: a first OOM whose message has this text is written to the cache and the
                // thread just ends. A later OOM with a normal message takes the report branch and
                // reaches the default handler.
                if (!TextUtils.isEmpty(message) && message.contains("no stack trace available")) {
                    // only cache OOM
                    if (TextUtils.isEmpty(oomCachePath)) {
                        oomCachePath = CrashProcessor.handleJavaCrash(t, e, null, true, false);
                        PapmLog.logErrorWithCause("Papm.ExceptionHandler", "cache OOM info ", e);
                    }
                } else {
                    // report OOM
                    oomReported = true;
                    if (!TextUtils.isEmpty(oomCachePath)) {
                        File cacheFile = new File(oomCachePath);
                        if (cacheFile.exists()) {
                            SensitiveApiGuard.isFileUsable(cacheFile);
                            PapmLog.logVerbose("Papm.ExceptionHandler", "delete OOM cache");
                            oomCachePath = "";
                        }
                    }
                    CrashProcessor.handleJavaCrash(t, e, crashCallbacks, true, true);
                    PapmLog.logErrorWithCause("Papm.ExceptionHandler", "report OOM", e);

                    defaultHandler.uncaughtException(t, e);
                }
            }
        } else {
            PapmLog.logErrorWithCause("Papm.ExceptionHandler", "uncaughtException happen but oom before!", e);
        }
        return true;
    }
}
