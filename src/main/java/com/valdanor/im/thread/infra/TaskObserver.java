/*
 * Callbacks for a task's progress updates and its result, with parameters.
 */
package com.valdanor.im.thread.infra;

public interface TaskObserver {

    void onTaskProgress(Task task, Object[] params);

    void onTaskResult(Task task, Object[] params);

}
