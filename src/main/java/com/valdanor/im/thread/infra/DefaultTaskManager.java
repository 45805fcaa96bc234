/*
 * Builds a task manager whose scheduler wraps one worker, taken from
 * TaskWorkerFactory.generateWorker() when none is given.
 */
package com.valdanor.im.thread.infra;

/**
 * 默认任务管理类。
 */
public class DefaultTaskManager extends TaskManager {
    public DefaultTaskManager() {
        this(TaskWorkerFactory.generateWorker());
    }

    public DefaultTaskManager(AbstractTaskWorker worker) {
        super(new DefaultTaskScheduler(worker));
    }
}
