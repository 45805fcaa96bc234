/*
 * Keeps two separate registries of delayed callbacks, one for timeout tasks and one for monitor
 * tasks, each a map from id to its pending future with its own lock. A start call schedules the
 * callback on the network thread pool, stores the future under the id and cancels any future it
 * replaced. A cancel call removes that future and cancels it. When a task fires, it runs the
 * callback and then removes its own entry, but only if the map still holds that same future, so a
 * newer task started under the same id stays registered.
 */
package com.valdanor.basiccomponent.iris;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.IrisLog;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

public final class IrisTimerHelper {
    /**
     * Each lock serializes start, cancel and fire-time removal on its map, so one
     * put-and-cancel-old step never interleaves with another on the same map.
     */
    public static final Object timeoutLock = new Object();
    public static final ConcurrentHashMap<String, ScheduledFuture<?>> timeoutTasks = new ConcurrentHashMap<>();
    public static final Object monitorLock = new Object();
    public static final ConcurrentHashMap<String, ScheduledFuture<?>> monitorTasks = new ConcurrentHashMap<>();

    public interface TimeoutCallback {
        void onTimeout();
    }

    public static void runCallback(TimeoutCallback callback) {
        if (callback != null) {
            callback.onTimeout();
        }
    }

    public static void cancelTimeoutTask(@NonNull String id) {
        synchronized (timeoutLock) {
            ScheduledFuture<?> task = timeoutTasks.remove(id);
            if (task != null) {
                // cancel(false) stops a task that has not started yet but does not interrupt a
                // callback that is already running.
                task.cancel(false);
            }
        }
    }

    /**
     * With sync true the callback is posted to the main thread, and the entry may already be
     * removed before it runs; otherwise the callback runs on the pool thread that fired.
     */
    public static void onTimeoutTask(boolean sync, TimeoutCallback callback, String timerId,
            ScheduledFuture<?>[] self) {
        if (sync) {
            Runnable runnable = () -> runCallback(callback);
            IrisSharedHandler.getInstance().postToMain(runnable);
        } else {
            if (callback != null) {
                callback.onTimeout();
            }
        }
        synchronized (timeoutLock) {
            timeoutTasks.remove(timerId, self[0]);
        }
    }

    public static void startMonitorTask(@NonNull String id, long delay, @Nullable TimeoutCallback callback) {
        synchronized (monitorLock) {
            try {
                // The future does not exist until scheduleDelayed returns, so the task reads it
                // through this one-slot array. The fire-time removal takes the same lock, so it
                // cannot read the slot before the slot is set, even with a zero delay.
                final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
                ScheduledFuture<?> future = ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.Network,
                        "IrisTimer#Monitor", () -> fireMonitorTimeout(callback, id, self), delay);
                self[0] = future;
                // Starting again with the same id replaces the stored future and cancels the
                // earlier one.
                ScheduledFuture<?> old = monitorTasks.put(id, future);
                if (old != null) {
                    old.cancel(false);
                }
                IrisLog.info("Iris.TimerHelper", "start timeout task:" + id);
            } catch (Exception e) {
                IrisLog.info("Iris.TimerHelper", "start timeout task failed:" + e.getMessage());
            }
        }
    }

    public static void cancelMonitorTask(@NonNull String id) {
        synchronized (monitorLock) {
            ScheduledFuture<?> future = monitorTasks.remove(id);
            if (future != null) {
                future.cancel(false);
                IrisLog.info("Iris.TimerHelper", "cancel timeout task:" + id);
            }
        }
    }

    public static void fireMonitorTimeout(TimeoutCallback callback, String id,
            ScheduledFuture<?>[] self) {
        if (callback != null) {
            callback.onTimeout();
        }
        synchronized (monitorLock) {
            monitorTasks.remove(id, self[0]);
        }
    }

    public static void startTimeoutTask(@NonNull String timerId, long delay, @Nullable TimeoutCallback callback, boolean sync) {
        synchronized (timeoutLock) {
            try {
                final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
                ScheduledFuture<?> future = ThreadPoolProxy
                        .getInstance()
                        .scheduleDelayed(ThreadBiz.Network,
                                "IrisTimer#TimeoutTask", () -> IrisTimerHelper.onTimeoutTask(sync, callback, timerId, self), delay);
                self[0] = future;
                ScheduledFuture<?> old = timeoutTasks.put(timerId, future);
                if (old != null) {
                    old.cancel(false);
                }
            } catch (Exception e) {
                IrisLog.info("Iris.TimerHelper", "start timer task failed:" + e.getMessage());
            }
        }
    }
}
