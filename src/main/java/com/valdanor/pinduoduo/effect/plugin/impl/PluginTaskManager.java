/*
 * Coalesces plugin generation requests. request finds or creates the task for a config, registers
 * the callback and starts the task. start launches generation only when the task is not already
 * running. The result is handed to publish on a work-executor thread, which calls each
 * still-reachable callback, empties the set and marks the task idle. Callbacks added while a run
 * is in flight receive that run's result, and the next request after publish starts a fresh
 * generation.
 */
package com.valdanor.pinduoduo.effect.plugin.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.effect2.Foundations;

import app.loader.LoadInfo;

import classobject.ObjectGenerator;

import effect.component.ComponentKeys;

import effect.plugin.PluginConfig;

import callback.ObjectCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A process-wide registry with one PluginTask per PluginConfig, so concurrent requests for a plugin
 * share one generation and every registered callback gets its result.
 */
public class PluginTaskManager {


    public static final String TAG = ComponentKeys.componentKey("PluginTaskManager");
    public static volatile PluginTaskManager instance;

    /**
     * Double-checked locking; the volatile field ensures that other threads see a fully built
     * instance.
     */
    public static PluginTaskManager getInstance() {
        if (instance == null) {
            synchronized (PluginTaskManager.class) {
                if (instance == null) {
                    instance = new PluginTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by PluginConfig equality; tasks are never removed.
     */
    public final Map<PluginConfig, PluginTask> tasks = new HashMap<>();


    /**
     * A null callback still starts generation; the result is then delivered only to callbacks
     * already registered.
     */
    public void request(@NonNull PluginConfig request, @Nullable PluginCallback callback) {
        PluginTask task;
        synchronized (tasks) {
            if (!tasks.containsKey(request)) {
                tasks.put(request, new PluginTask(request));
            }
            task = tasks.get(request);
        }
        if (task != null) {
            if (callback != null) {
                // The callback is registered before start, so a caller that joins a running task
                // is included in its publish.
                task.addCallback(callback);
            }
            task.start();
        }
    }

    public static class PluginTask {
        @NonNull
        public final PluginConfig request;
        /**
         * Weak references keep the registry from holding loaders alive; every entry is
         * dropped during publish.
         */
        public final Set<WeakReference<PluginCallback>> callbacks = new HashSet<>();
        public final AtomicBoolean running = new AtomicBoolean();

        public PluginTask(@NonNull PluginConfig request) {
            this.request = request;
        }

        public void start() {
            // Only one generation runs per task at a time; a concurrent start only logs, and in
            // internal builds only.
            if (running.compareAndSet(false, true)) {
                // One stage per run, and every callback receives this same instance.
                CommonPluginReportStage stage = new CommonPluginReportStage();
                stage.plugin_name = request.getPluginName();
                stage.prepareTime = System.currentTimeMillis();
                stage.taskExecutorTime = System.currentTimeMillis();
                Foundations.foundation().LOG().i(getTag(), "[%s]:start request", request.getPluginName());
                ObjectGenerator.generateObjAsync2(request.getComponentId(), request.getClassName(), new ObjectCallback() {

                    private void publishCallback(CommonPluginReportStage stage, Object t, LoadInfo info) {
                        publish(stage,  t, info);
                    }

                    @Override
                    public void onGenerated(@Nullable Object instance, @NonNull LoadInfo info) {

                        Foundations.foundation().THREAD().getWorkExecutor().execute(() -> publishCallback(stage, instance, info), "ClassCallbackWrapper#programCallback");

                    }
                });
            } else {
                if (Foundations.foundation().APP_TOOLS().isInternalEnvironment()) {
                    Foundations.foundation().LOG().i(getTag(), "[%s]:task is executing", request.getPluginName());
                }
            }
        }

        /**
         * Uses the same task lock as publish, so registration never overlaps iteration. A
         * WeakReference compares by identity, so adding the same callback twice makes two entries
         * and two invocations.
         */
        public synchronized boolean addCallback(@NonNull PluginCallback callback) {
            return callbacks.add(new WeakReference<>(callback));
        }

        @WorkerThread
        public void publish(@NonNull CommonPluginReportStage stage, @Nullable Object t, @NonNull LoadInfo info) {
            // The size is read before taking the lock and serves only for logging.
            Foundations.foundation().LOG().i(getTag(), "start publish[%s], size:%d", request.getPluginName(), callbacks.size());
            synchronized (this) {
                Iterator<WeakReference<PluginCallback>> iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    WeakReference<PluginCallback> next = iterator.next();
                    PluginCallback callback = next.get();
                    if (callback != null) {
                        // Callbacks run while the task lock is held, so addCallback on other
                        // threads blocks until every callback has finished.
                        callback.onProgramCallback(stage, t, info);
                    }
                    iterator.remove();
                }
                // Reset after delivery, so any start from then on launches a new generation, and
                // callbacks registered later wait for that run.
                running.set(false);
            }
        }
    }

    public static  String getTag() {
        return TAG;
    }
}
