package com.valdanor.im.thread.infra;

/**
 * this interface defines behaviors that Task scheduler should follow.
 */
public interface TaskScheduler {
    /**
     * schedule a task under the given key.
     *
     * @return the scheduled task instance.
     */
    Task schedule(boolean forcible, String taskKey, Task task, Object... params);

    /**
     * re-schedule a task.
     */
    void reschedule(Task task);

    /**
     * query a scheduled task by its key.
     *
     * @return a {@link Task} object if exists, or else return null.
     */
    Task scheduled(String taskKey);

    /**
     * cancel a task by its key.
     */
    void cancel(String taskKey);

    /**
     * remove a task without cancel it.
     */
    void unschedule(Task task);

    /**
     * cancel all tasks.
     */
    void cancelAll();

    /**
     * @return the number of tasks contained in the collection.
     */
    int count();
}
