package com.valdanor.im.thread.infra;

import java.util.concurrent.Executor;

/**
 * runs tasks on its own executor, so multiple task workers can be made
 * to limit the maximum threads that tasks of a particular type can use.
 */
public class TaskWorker extends AbstractTaskWorker {

    /**
     * Every task runs on this single executor, so cancelling by key or all at once goes straight
     * to it.
     */
    private TaskExecutor executor;

    public TaskWorker(TaskExecutor executor) {
        super();
        this.executor = executor;
    }

    @Override
    public boolean cancel(String key) {
        return executor.cancel(key);
    }

    @Override
    public void cancelAll() {
        executor.cancelAll();
    }

    @Override
    public Executor getTaskHost(Task task) {
        return executor;
    }
}
