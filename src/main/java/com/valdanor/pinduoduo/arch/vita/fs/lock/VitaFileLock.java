/*
 * Wraps a FileReentrantLock on one lock file with blocked-call detection and timing, and forFile
 * hands out one shared instance per absolute path. Each lock or unlock call first posts a delayed
 * task due 10 seconds later, keyed by a fresh Throwable that holds the caller's stack. If the lock
 * call is still running when that task runs, the task reports it as blocked through
 * LockTraceLogger. When the call finishes, the task is removed by its token and the elapsed uptime
 * is reported as the cost. Throwables from the underlying lock go to the error reporter rather
 * than being rethrown.
 */
package com.valdanor.pinduoduo.arch.vita.fs.lock;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.BizHandler;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VitaFileLock {
    private static final String LOG_TAG = "Vita.VLock";

    /**
     * Operation names passed to LockTraceLogger, so blocked and cost reports say which call they
     * came from.
     */
    public static final String opTryLockRead = "tryLockRead";
    public static final String opTryLockReadTimeout = "tryLockReadTimeout";
    public static final String opLockRead = "lockRead";
    public static final String opUnLockRead = "unLockRead";

    public static final String opTryLockWrite = "tryLockWrite";
    public static final String opLockWrite = "lockWrite";
    public static final String opTryLockWriteTimeout = "tryLockWriteTimeout";
    public static final String opUnLockWrite = "unLockWrite";

    /**
     * Maps each absolute path to its single lock object; forFile adds entries and nothing removes
     * them.
     */
    private static final Map<String, VitaFileLock> locks = new ConcurrentHashMap<>();

    @NonNull
    private final File lockFile;
    @NonNull
    private final FileReentrantLock rwLock;
    /**
     * Runs only the delayed blocked-call reports; the lock calls themselves run on the caller's
     * thread.
     */
    @NonNull
    private final BizHandler executor;

    private VitaFileLock(@NonNull File lockFile) {
        this.lockFile = lockFile;
        this.rwLock = new FileReentrantLock(lockFile);
        this.executor = HandlerBuilder.createDeprecated(ThreadBiz.BS);
    }

    @NonNull
    public static VitaFileLock forFile(@NonNull File lockFile) {
        // The key is the absolute path, not the canonical one, so two spellings of the same file
        // (for example through a symbolic link or a ".." segment) get separate instances.
        String path = lockFile.getAbsolutePath();
        Map<String, VitaFileLock> cache = locks;
        // Once an entry exists, this lookup returns it without taking any monitor.
        VitaFileLock vitaFileLock = cache.get(path);
        if (vitaFileLock != null) {
            return vitaFileLock;
        }

        // Interning makes equal path strings share one monitor. Two threads creating the lock for
        // the same path therefore serialize, and the second finds the first one's entry on the
        // re-check below and returns it.
        synchronized (path.intern()) {
            vitaFileLock = cache.get(path);
            if (vitaFileLock != null) {
                return vitaFileLock;
            }

            vitaFileLock = new VitaFileLock(lockFile);
            cache.put(path, vitaFileLock);
        }

        return vitaFileLock;
    }

    private void reportLockRead(String target, Throwable throwable) {
        LockTraceLogger.reportBlocked(lockFile, opLockRead, target, throwable);
    }

    private void reportTryLockReadTimeout(String target, Throwable throwable) {
        LockTraceLogger.reportBlocked(lockFile, opTryLockReadTimeout, target, throwable);
    }

    private void reportTryLockRead(String target, Throwable throwable) {
        LockTraceLogger.reportBlocked(lockFile, opTryLockRead, target, throwable);
    }

    private void logLockRead(String target, Throwable throwable) {
        LockTraceLogger.reportBlocked(lockFile, opLockRead, target, throwable);
    }


    public boolean tryLockRead(@NonNull String target) {
        // The Throwable is both the stack snapshot for a blocked report and the token used to
        // cancel the pending task.
        Throwable throwable = new Throwable();
        executor.postAtTimeWithToken("VLock#tryLockRead", () -> reportTryLockRead(target, throwable), throwable, SystemClock.uptimeMillis() + 10000);
        long start = SystemClock.uptimeMillis();
        boolean result;
        try {
            // An exception from the file lock is reported and the method returns false, as if the
            // lock were not acquired.
            result = rwLock.tryLockRead();
        } catch (Throwable e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
            result = false;
        }
        long end = SystemClock.uptimeMillis();
        // Cancels the blocked report if it has not yet run. For a call that took 12 seconds, the
        // blocked report already went out at 10 seconds, and a cost of 12000 is reported here as
        // well.
        executor.removeCallbacksAndMessages(throwable);
        LockTraceLogger.reportCost(lockFile, opTryLockRead, target, end - start);
        return result;
    }

    public void unlockRead(@NonNull String target) {
        Throwable throwable = new Throwable();
        executor.postAtTimeWithToken("VLock#unlockRead", () -> LockTraceLogger.reportBlocked(lockFile, opUnLockRead, target, throwable), throwable, SystemClock.uptimeMillis() + 10000);
        long start = SystemClock.uptimeMillis();
        try {
            // Failures are reported and swallowed, so the caller cannot tell whether the read lock
            // was released.
            rwLock.unlockRead();
        } catch (Throwable e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
        }
        long end = SystemClock.uptimeMillis();
        executor.removeCallbacksAndMessages(throwable);
        LockTraceLogger.reportCost(lockFile, opUnLockRead, target, end - start);
    }

    public boolean tryLockWrite(@NonNull String target) {
        Throwable throwable = new Throwable();
        executor.postAtTimeWithToken("VLock#tryLockWrite", () -> reportTryLockWrite(target, throwable), throwable, SystemClock.uptimeMillis() + 10000);
        long start = SystemClock.uptimeMillis();
        boolean result;
        try {
            result = rwLock.tryLockWrite();
        } catch (Throwable e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
            result = false;
        }
        long end = SystemClock.uptimeMillis();
        executor.removeCallbacksAndMessages(throwable);
        LockTraceLogger.reportCost(lockFile, opTryLockWrite, target, end - start);
        return result;
    }

    /**
     * Calls the file lock's lockWrite; if that throws, the error is reported and this method
     * returns normally, with no sign of the failure to the caller.
     */
    public void lockWrite(@NonNull String target) {
        Throwable throwable = new Throwable();
        executor.postAtTimeWithToken("VLock#lockWrite", () -> reportLockWrite(target, throwable), throwable, SystemClock.uptimeMillis() + 10000);
        long start = SystemClock.uptimeMillis();
        try {
            rwLock.lockWrite();
        } catch (Throwable e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
        }
        long end = SystemClock.uptimeMillis();
        executor.removeCallbacksAndMessages(throwable);
        LockTraceLogger.reportCost(lockFile, opLockWrite, target, end - start);
    }

    public void unlockWrite(@NonNull String target) {
        Throwable throwable = new Throwable();
        executor.postAtTimeWithToken("VLock#unlockWrite", () -> reportUnLockWrite(target, throwable), throwable, SystemClock.uptimeMillis() + 10000);
        long start = SystemClock.uptimeMillis();
        try {
            rwLock.unlockWrite();
        } catch (Throwable e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
        }
        long end = SystemClock.uptimeMillis();
        executor.removeCallbacksAndMessages(throwable);
        LockTraceLogger.reportCost(lockFile, opUnLockWrite, target, end - start);
    }

    /**
     * Same pattern as lockWrite, but for the read lock; its blocked report goes through
     * logLockRead under the lockRead name.
     */
    public void lockRead(@NonNull String target) {
        Throwable throwable = new Throwable();
        executor.postAtTimeWithToken("VLock#lockRead", () -> logLockRead(target, throwable), throwable, SystemClock.uptimeMillis() + 10000);
        long start = SystemClock.uptimeMillis();
        try {
            rwLock.lockRead();
        } catch (Throwable e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
        }
        long end = SystemClock.uptimeMillis();
        executor.removeCallbacksAndMessages(throwable);
        LockTraceLogger.reportCost(lockFile, opLockRead, target, end - start);
    }

    private void reportTryLockWriteTimeout(String target, Throwable throwable) {
        LockTraceLogger.reportBlocked(lockFile, opTryLockWriteTimeout, target, throwable);
    }

    private void reportTryLockWrite(String target, Throwable throwable) {
        LockTraceLogger.reportBlocked(lockFile, opTryLockWrite, target, throwable);
    }

    /**
     * The watchdog stays at 10 seconds whatever timeoutMillis is. A 15000 ms wait that uses its
     * full time fires the blocked report at 10 seconds and then reports a cost near 15000.
     */
    public boolean tryLockWriteTimeout(@NonNull String target, long timeoutMillis) {
        Throwable throwable = new Throwable();
        executor.postAtTimeWithToken("VLock#tryLockWriteTimeout", () -> reportTryLockWriteTimeout(target, throwable), throwable, SystemClock.uptimeMillis() + 10000);
        long start = SystemClock.uptimeMillis();
        boolean result;
        try {
            result = rwLock.tryLockWriteTimed(timeoutMillis);
        } catch (Throwable e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
            result = false;
        }
        long end = SystemClock.uptimeMillis();
        executor.removeCallbacksAndMessages(throwable);
        LockTraceLogger.reportCost(lockFile, opTryLockWriteTimeout, target, end - start);
        return result;
    }

    /**
     * Same pattern as tryLockWriteTimeout, but for the read lock; it returns the file lock's
     * result, or false when that throws.
     */
    public boolean tryLockReadTimeout(@NonNull String target, long timeoutMillis) {
        Throwable throwable = new Throwable();
        executor.postAtTimeWithToken("VLock#tryLockReadTimeout", () -> reportTryLockReadTimeout(target, throwable), throwable, SystemClock.uptimeMillis() + 10000);
        long start = SystemClock.uptimeMillis();
        boolean result;
        try {
            result = rwLock.tryLockReadTimed(timeoutMillis);
        } catch (Throwable e) {
            VitaContext.getErrorReporter().onCaughtThrowable(e);
            result = false;
        }
        long end = SystemClock.uptimeMillis();
        executor.removeCallbacksAndMessages(throwable);
        LockTraceLogger.reportCost(lockFile, opTryLockReadTimeout, target, end - start);
        return result;
    }

    private void reportLockWrite(String target, Throwable throwable) {
        LockTraceLogger.reportBlocked(lockFile, opLockWrite, target, throwable);
    }

    private void reportUnLockWrite(String target, Throwable throwable) {
        LockTraceLogger.reportBlocked(lockFile, opUnLockWrite, target, throwable);
    }
}
