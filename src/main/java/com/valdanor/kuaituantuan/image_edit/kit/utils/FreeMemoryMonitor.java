/*
 * Tracks memory use during image editing through a stage label and snapshots of the Java heap.
 * collectMemoryInfo tags each call with an increasing counter and stores it in stage. It then
 * replaces any earlier periodic task with a new one that runs at once and then every 2 seconds,
 * and each tick resets stage to "LOOP". recordStat logs the heap sizes in MB for a given stage and
 * stores them in stageStats. clear empties that map and cancels the task.
 */
package com.valdanor.kuaituantuan.image_edit.kit.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FreeMemoryMonitor {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Stage {

        String ACTIVITY_ON_CREATE = "activity_on_create";

        String ACTIVITY_ON_RESUME = "activity_on_resume";

        String OOM = "out_of_memory";

    }

    private static final String TAG = "ImageEdit.FreeMemoryMonitor";

    @NonNull
    public final Map<String, String> stageStats = new LinkedHashMap<>();

    @NonNull
    public String stage = "LOOP";

    /**
     * Gives every collectMemoryInfo label a unique suffix, for example "activity_on_resume # 3" on
     * the fourth call.
     */
    public final AtomicInteger counter = new AtomicInteger(0);
    @Nullable
    public ScheduledFuture monitorTask;

    public void collectMemoryInfo(@NonNull String msg) {
        synchronized (this) {
            String realStage = msg + " # " + counter.getAndIncrement();
            Logger.i(TAG, "collectMemoryInfo " + realStage);
            // Cancels the previous timer, so only one task started here runs at a time. Passing
            // true interrupts a tick that is already running.
            if (monitorTask != null) {
                monitorTask.cancel(true);
                monitorTask = null;
            }

            stage = realStage;

            // 启动监控定时任务, 2 sec 监控一次
            monitorTask = ThreadPoolProxy.getInstance().scheduleAtFixedRate(ThreadBiz.Comment, "FreeMemoryMonitor", new Runnable() {
                @Override
                public void run() {
                    FreeMemoryMonitor.this.onTimerTick();
                }
            }, 0L, 2L, TimeUnit.SECONDS);
        }
    }

    public void clear() {
        Logger.i(TAG, "[clear]");
        stageStats.clear();
        if (monitorTask != null) {
            monitorTask.cancel(true);
            monitorTask = null;
        }
    }

    private void onTimerTick() {
        resetStage();
    }

    public final void resetStage() {
        this.stage = "LOOP";
    }

    public void recordStat(String stage) {
        // The values are float megabytes. For example, 52428800 free bytes becomes "50.0".
        String freeMemory = String.valueOf(getFreeMemory());
        String totalMemory = String.valueOf(getTotalMemory());
        String maxMemory = String.valueOf(getMaxMemory());
        Logger.i(TAG,
                "[recordFreeMemoryStat] at stage: "
                        + stage
                        + ", free memory = "
                        + freeMemory
                        + ", total memory = "
                        + totalMemory
                        + ", max memory = "
                        + maxMemory);
        // The map keeps the order in which stages were first added. Recording the same stage again
        // replaces its value but keeps its original position.
        stageStats.put(stage, "free:" + freeMemory + ", total:" + totalMemory + ", max:" + maxMemory);
    }

    public final float getFreeMemory() {
        final Runtime runtime = Runtime.getRuntime();
        // Multiplying by 1.0f makes the division run in float, so fractions survive: 1572864 bytes
        // gives 1.5 rather than 1.
        return (runtime.freeMemory() * 1.0f) / 1024 / 1024;
    }

    public final float getMaxMemory() {
        final Runtime runtime = Runtime.getRuntime();
        return (runtime.maxMemory() * 1.0f) / 1024 / 1024;
    }

    public final float getTotalMemory() {
        final Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() * 1.0f) / 1024 / 1024;
    }
}
