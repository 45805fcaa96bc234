/*
 * Wraps a runnable with a mapped priority, a pauseable flag and a creation sequence number. These
 * define the order in which FsOperationExecutor's queue hands tasks out: higher priority first,
 * then lower sequence.
 */
package com.valdanor.pinduoduo.arch.vita.fs.executor;

import java.util.concurrent.atomic.AtomicLong;

public class PriorityRunnable implements Comparable, Runnable {
    /**
     * Shared by all instances across threads, so each object gets a distinct, increasing order.
     */
    private static final AtomicLong sequence = new AtomicLong(2);
    Runnable runable;
    private int priority;
    private final long order;
    private boolean pauseable;

    public PriorityRunnable(Runnable runnable, boolean block, int priority, boolean pauseable) {
        this.runable = runnable;
        this.pauseable = pauseable;

        // Each construction takes the next value of the shared sequence as its order.
        // Priority 8 becomes priority 2. Priority 4 becomes priority 1.
        // Anything else becomes priority 0.
        this.order = sequence.getAndIncrement();
        if (priority == 8) {
            this.priority = 2;
        } else if (priority == 4) {
            this.priority = 1;
        }else{
            this.priority = 0;
        }
    }

    public boolean isPauseable() {
        return pauseable;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns -1 when this task should run first. For example, of two priority-1 tasks with orders
     * 5 and 9, the one with 5 gets -1. A priority-2 task comes before any priority-1 task
     * regardless of order.
     */
    public int compare(PriorityRunnable priorityRunnable) {
        int result = -1;
        if (this.priority == priorityRunnable.priority) {
            // Equal only when both have the same priority and wrap the same runnable instance.
            if (priorityRunnable.runable == this.runable){
                return 0;
            }
            if (this.order < priorityRunnable.order) {
                result = -1;
            } else {
                result = 1;
            }
        } else if (this.priority > priorityRunnable.priority) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public int compareTo(Object o) {
        // Casts without checking, so comparing against anything that is not a PriorityRunnable
        // throws ClassCastException.
        return compare((PriorityRunnable) o);
    }

    public Runnable getRun() {
        return this.runable;
    }

    @Override
    public void run() {
        this.runable.run();
    }
}
