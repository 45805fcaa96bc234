/*
 * Provides the Meco TaskExecutor as a lazily created process-wide singleton with four runners: a
 * main-thread Handler, a single-thread scheduler, a multi-thread scheduler, and a single-thread
 * executor made on first execute(). The constructor builds the first three, and delays are read as
 * milliseconds.
 */
package app.soltara;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MecoThreadPool implements TaskExecutor {
    @NonNull
    public static volatile MecoThreadPool instance;
    @NonNull
    public Executor dexOptimizerExecutor;
    @NonNull
    public Handler mainHandler;
    @NonNull
    public ScheduledExecutorService defaultScheduler;
    @NonNull
    public ScheduledExecutorService singleScheduler;

    public MecoThreadPool() {
        initExecutors();
    }

    @NonNull
    public static synchronized MecoThreadPool getInstance() {
        if (instance == null) {
            synchronized (MecoThreadPool.class) {
                if (instance == null) {
                    instance = new MecoThreadPool();
                }
            }
        }
        return instance;
    }

    public final void initExecutors() {
        mainHandler = new Handler(Looper.getMainLooper());
        singleScheduler = Executors.newSingleThreadScheduledExecutor(MecoThreadPool::newSingleThread);
        // Pool size is half the processor count capped at 4: 8 cores give min(4, 4) = 4, and 6
        // cores give 3.
        int runtimeCpuNum = Math.min((Runtime.getRuntime().availableProcessors() >> 1), 4);
        defaultScheduler = Executors.newScheduledThreadPool(runtimeCpuNum, new ThreadFactory() {
            // Counter appended to thread names, giving suffixes 0, 1 and so on in creation order.
            public int threadCount;

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Meco#DefaultThreadExecutorProvider-" + threadCount++);
            }
        });
        // With core timeout allowed, idle pool threads end after 60 seconds instead of living for
        // the whole process.
        if (defaultScheduler instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) defaultScheduler).setKeepAliveTime(60, TimeUnit.SECONDS);
            ((ScheduledThreadPoolExecutor) defaultScheduler).allowCoreThreadTimeOut(true);
        }
    }

    public static Thread newSingleThread(Runnable runnable) {
        return new Thread(runnable, "Meco#Single");
    }

    @Override
    public void executeSingleDelayed(@NonNull Runnable task, @NonNull String tag, long delay) {
        // One thread runs these, so tasks never overlap and run in order of their due times.
        singleScheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void executeDelayed(@NonNull Runnable task, @NonNull String tag, long delay) {
        defaultScheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void execute(@NonNull Runnable runnable, @NonNull String tag) {
        Executor executor;
        // The executor is created lazily under the instance lock so concurrent first calls share
        // one; the task is submitted outside the lock.
        synchronized (this) {
            if (dexOptimizerExecutor == null) {
                dexOptimizerExecutor = Executors.newSingleThreadExecutor(MecoThreadPool::newDexOptimizerThread);
            }
            executor = dexOptimizerExecutor;
        }
        executor.execute(runnable);
    }

    public static Thread newDexOptimizerThread(Runnable runnable) {
        return new Thread(runnable, "Meco#DexOptimizer");
    }

    /**
     * Runs the task on the main looper after delay milliseconds.
     */
    public void postToMainDelayed(@NonNull String tag, @NonNull Runnable task, long delay) {
        mainHandler.postDelayed(task, delay);
    }
}
