package com.valdanor.basiccomponent.titan.thread;

/**
 * A task run through HandlerUtil.syncRet that leaves a result for the caller.
 */
public abstract class ResultRunnable<T> implements Runnable {
    private volatile T result;

    protected abstract T call();

    @Override
    public final void run() {
        result = call();
    }

    public T getResult() {
        return result;
    }
}
