package com.valdanor.basiccomponent.titan.thread;

/**
 * Wraps a task posted by HandlerUtil.sync and tells the waiting caller when it has run.
 */
public class SyncRunnable implements Runnable {
    private final Runnable runnable;
    private volatile boolean done;

    public SyncRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            if (runnable != null) {
                runnable.run();
            }
        } finally {
            done = true;
        }
    }

    public boolean isDone() {
        return done;
    }
}
