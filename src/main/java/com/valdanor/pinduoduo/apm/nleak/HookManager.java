/*
 * Drives native hooking through a lazily created singleton whose constructor calls
 * ByteHook.init(). prepareHook builds a detector from the stored LeakConfig and sets registered,
 * which beginHook and the post methods check first. Two runnables on the shared worker pool call
 * dumpBackTrace or dumpSo and post themselves again while not paused. The start report methods
 * clear a pause flag and post the task, and the pause report methods set the flag so the task
 * stops reposting. The flags and the repost decision share one lock, and unhook runs the native
 * teardown at most once, after which dumps are skipped.
 */
package com.valdanor.pinduoduo.apm.nleak;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.android.bytehook.ByteHook;
import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.apm.nleak.protocol.FrameLeakRecord;

import java.util.ArrayList;

import app.leak2.LeakDetectorFactory;
import app.leak2.LeakConfig;

public class HookManager {
    @Nullable
    public static volatile HookManager instance;

    /**
     * Double-checked locking works here because instance is volatile, so no thread sees a partly
     * built HookManager; the first call also runs ByteHook.init() through the constructor.
     */
    public static HookManager getInstance() {
        if (instance == null) {
            synchronized (HookManager.class) {
                if (instance == null) {
                    instance = new HookManager();
                }
            }
        }
        return instance;
    }

    public LeakConfig pluginCallback;
    public boolean registered = false;

    /**
     * Set from SystemClock.elapsedRealtime() in beginHook, so it counts milliseconds since boot
     * including deep sleep; it stays 0 until beginHook reaches that point.
     */
    public long hookStartTime = 0L;

    /**
     * These flags are volatile because the worker-pool tasks read unhooked without taking lock.
     */
    public volatile boolean unhooked = false;
    public volatile boolean backtracePaused = false;
    public volatile boolean soPaused = false;

    /**
     * Guards the pause flags together with each task's check-and-repost, so a pause cannot slip in
     * between the check and the post.
     */
    public Object lock = new Object();

    @NonNull
    public Runnable backtraceTask = new Runnable() {
        @Override
        public void run() {
            // Returning here once unhooking applies skips both the dump and the repost, ending the
            // loop.
            if (tryUnhook()) {
                return;
            }
            tryDumpBackTrace();
            // Because start and pause change backtracePaused under this same lock, a task that
            // sees the flag clear reposts before any pause takes effect, and a task that sees it
            // set ends.
            synchronized (lock) {
                if (!backtracePaused) {
                    PapmThreadPool.getInstance().getWorkerPool().post("HookManager#backtraceTask", backtraceTask);
                    PapmThreadPool.getInstance().getWorkerPool();
                    // always ends in a NullPointerException
                    throw null;
                }
            }
        }
    };

    @NonNull
    public Runnable soTask = new Runnable() {
        @Override
        public void run() {
            if (tryUnhook()) {
                return;
            }
            tryDumpSo();
            synchronized (lock) {
                if (!soPaused) {
                    PapmThreadPool.getInstance().getWorkerPool().post("HookManager#soTask", soTask);
                    PapmThreadPool.getInstance().getWorkerPool();
                    // always ends in a NullPointerException
                    throw null;
                }
            }
        }
    };

    public HookManager() {
        ByteHook.init();
    }

    // always ends in a NullPointerException
    public final boolean canUnhook() {
        throw null;
    }

    /**
     * Returns true whenever canUnhook says so, even if unhook had already run, which tells a task
     * to stop.
     */
    public final boolean tryUnhook() {
        if (canUnhook()) {
            unhook();
            return true;
        }
        return false;
    }

    /**
     * Goes through getInstance() so the dump always reaches the singleton; once unhooked is set,
     * the native dump is no longer called.
     */
    public final void tryDumpBackTrace() {
        if (!unhooked) {
            getInstance().dumpBackTrace();
        }
    }

    public final void tryDumpSo() {
        if (!unhooked) {
            getInstance().dumpSo();
        }
    }

    /**
     * Must run before beginHook and the post methods, all of which do nothing while registered is
     * false.
     */
    public void prepareHook(@NonNull LeakDetectorFactory factory) {
        factory.createDetector(pluginCallback);
        registered = true;
    }

    public void beginHook() {
        if (registered){
            hookStartTime = SystemClock.elapsedRealtime();
            HookManager.getInstance();
            // always ends in a NullPointerException
            throw null;
        }
    }

    /**
     * Clears the pause flag before posting, under lock, so the posted task finds it clear and
     * keeps reposting.
     */
    public void startBacktraceReport() {
        synchronized (lock) {
            backtracePaused = false;
            PapmThreadPool.getInstance().getWorkerPool().post("HookManager#backtraceTask", backtraceTask);
            postBacktraceTask();
        }
    }

    public void startSoReport() {
        synchronized (lock) {
            soPaused = false;
            PapmThreadPool.getInstance().getWorkerPool().post("HookManager#soTask", soTask);
            postSoTask();
        }
    }

    public final void postBacktraceTask() {
        if (registered) {
            PapmThreadPool.getInstance().getWorkerPool();
            // always ends in a NullPointerException
            throw null;
        }
    }

    public final void postSoTask() {
        if (registered) {
            PapmThreadPool.getInstance().getWorkerPool();
            // always ends in a NullPointerException
            throw null;
        }
    }

    public void setPluginCallback(@Nullable LeakConfig pluginCallback) {
        this.pluginCallback = pluginCallback;
    }



    /**
     * The unhooked flag makes later calls return at once. It is set only after doUnHook returns,
     * so if doUnHook throws, the flag stays false and a later call tries again.
     */
    public final void unhook() {
        if (unhooked) {
            return;
        }
        doUnHook();
        unhooked = true;
    }

    /**
     * A task already past its dump still finishes that run but sees the flag at its check and does
     * not repost.
     */
    public void pauseBacktraceReport() {
        synchronized (lock) {
            backtracePaused = true;
        }
    }

    public void pauseSoReport() {
        synchronized (lock) {
            soPaused = true;
        }
    }

    public native ArrayList<FrameLeakRecord> traceGet();

    public native void traceBegin(String stack, long objectAddress, long objectSize);

    public native void traceLog(long objectAddress);

    public native void traceLogEnd();

    public native void doHook(int max_backtrace_snapshot_num, String[] backtrace_whitelist, String[] hookSoNames, long size_threshold, long tracing_interval);

    public native void doUnHook();

    public native void dumpSo();

    public native void dumpBackTrace();
}
