/*
 * Passes each progress and result callback on to every observer that getObservers returns, so a
 * group of observers can be registered as one TaskObserver.
 */
package com.valdanor.im.thread.infra;

public class TaskObservable extends Observable<TaskObserver> implements TaskObserver {

    @Override
    public void onTaskProgress(Task task, Object[] params) {
        for(TaskObserver observer : getObservers()){
            observer.onTaskProgress(task, params);
        }
    }

    @Override
    public void onTaskResult(Task task, Object[] params) {
        for(TaskObserver observer : getObservers()){
            observer.onTaskResult(task, params);
        }
    }
}
