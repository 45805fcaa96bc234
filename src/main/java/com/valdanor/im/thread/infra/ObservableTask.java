/*
 * Gives each task its own TaskObservable and lets the task report progress and results to its
 * registered TaskObservers, passing itself along with the values.
 */
package com.valdanor.im.thread.infra;

/**
 * 受观察的任务抽象基类。
 * <p>
 * 封装了TaskObserver的处理。
 */
public abstract class ObservableTask extends Task {
    private TaskObservable observable = new TaskObservable();

    public final void notifyTaskProgress(Object[] values) {
        observable.onTaskProgress(this, values);
    }

    public final void notifyTaskResult(Object[] values) {
        observable.onTaskResult(this, values);

    }


    public void registerObserver(TaskObserver observer) {
        observable.registerObserver(observer);
    }


    public void unregisterObserver(TaskObserver observer) {
        observable.unregisterObserver(observer);
    }
}
