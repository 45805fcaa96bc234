/*
 * Wraps a TaskScheduler so callers schedule ManagedTask objects under a key built from the task
 * and its parameters. A shutdown flag stops all later scheduling and rescheduling. Each instance
 * registers itself with TaskManagerRegistry when constructed.
 */
package com.valdanor.im.thread.infra;

public class TaskManager {

    private boolean shutdown = false;
    private TaskScheduler scheduler;

    public TaskManager(TaskScheduler scheduler) {
        this.scheduler = scheduler;
        TaskManagerRegistry.register(this);
    }

    public void reschedule(ManagedTask context) {
        // After shutdown, reschedule requests are silently dropped.
        if (shutdown) return;

        scheduler.reschedule(context);
    }

    public String schedule(ManagedTask context, Object... params) {
        return schedule(true, context, params);
    }

    public void setProperty(String taskName, int index, Object property) {
        Task task = scheduler.scheduled(taskName);
        // Task names the scheduler does not know are ignored.
        if (task == null) return;

        task.setProperty(index, property);

    }

    public void shutdown() {
        // The flag is set before cancelling, so schedule and reschedule calls made after this
        // point do nothing.
        shutdown = true;

        cancelAll();
    }

    public String schedule(boolean force, ManagedTask context, Object... params) {
        // After shutdown nothing is scheduled, and null is returned in place of a key.
        if (shutdown) return null;

        context.attachTaskManager(this);
        String key = ManagedTask.makeTaskKey(context, params);
        ManagedTask scheduledSame = (ManagedTask) scheduler.schedule(force, key, context, params);
        // The scheduler returns the task it holds for this key. When that is a different instance,
        // the new context is handed the existing one through onSameTask. The key is returned in
        // both cases.
        if (scheduledSame != context) {
            context.onSameTask(scheduledSame);
        }

        return key;
    }

    public void cancel(String key) {
        scheduler.cancel(key);
    }

    public void cancelAll() {
        scheduler.cancelAll();
    }

    public int count() {
        return scheduler.count();
    }

    public boolean scheduled(String key) {
        return scheduler.scheduled(key) != null;
    }
}
