/*
 * Runs file-system tasks one at a time on a dedicated sub-thread pool, taking the next task from a
 * priority queue. A single shared instance holds the queue, a stack of paused tasks, a running
 * count and a paused flag, all changed under the instance's monitor. Pausing moves pauseable
 * queued tasks onto the stack, and pauseable tasks submitted while paused go there too. Resuming
 * returns them to the queue and restarts scheduling. A task that is already running is not
 * interrupted by pause.
 */
package com.valdanor.pinduoduo.arch.vita.fs.executor;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.TaskExecutor;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class FsOperationExecutor implements FsExecutor {
    private static final String TAG = "Vita.FsOperationExecutor";

    /**
     * Caps concurrent tasks at one, so queued tasks run one after another.
     */
    private final int maxRunning = 1;
    private final AtomicInteger runningCount = new AtomicInteger(0);

    private final TaskExecutor subThreadPool;

    @NonNull
    private final PriorityQueue<PriorityRunnable> queue;
    @NonNull
    private final Stack<PriorityRunnable> pausedTasks;

    private volatile boolean paused = false;

    /**
     * Volatile so the double-checked locking in get publishes a fully built instance.
     */
    private static volatile FsOperationExecutor instance;

    public static FsOperationExecutor get() {
        if (instance == null) {
            synchronized (FsOperationExecutor.class) {
                if (instance == null) {
                    instance = new FsOperationExecutor();
                }
            }
        }
        return instance;
    }

    private FsOperationExecutor() {
        // The head of the queue is the task ordered first: higher mapped priority, then earlier
        // creation.
        queue = new PriorityQueue<>(10, (o1, o2) -> compareTasks(o1, o2));
        pausedTasks = new Stack<>();
        subThreadPool = ThreadPoolProxy.getInstance().subExecutor(SubThreadBiz.VitaFsOperation);
    }

    private static int compareTasks(PriorityRunnable r1, PriorityRunnable r2) {
        int result = 0;
        // Every PriorityRunnable is Comparable, so for real tasks the result always comes from
        // compareTo.
        if (r1 instanceof Comparable && r2 instanceof Comparable) {
            result = r1.compareTo(r2);
        }
        return result;
    }

    @Override
    public synchronized void resume() {
        if (!paused) {
            return;
        }
        paused = false;

        Logger.i(TAG, "resume");

        Logger.v(TAG, "will resume runnable count: %s", pausedTasks.size());
        // Stack order does not matter here, because the priority queue reorders the returned tasks
        // by priority and sequence.
        while (!pausedTasks.isEmpty()) {
            PriorityRunnable r = pausedTasks.pop();
            if (r != null) {
                queue.add(r);
            }
        }
        scheduleRunnables();
    }

    public synchronized void submit(PriorityRunnable runnable) {
        // 1. pause 时提交 runnable，需要标记 pauseable，如果可以 pause，要存起来
        // 2. 除上述情况外，正常提交 pool 执行
        Logger.i(TAG, "executor paused: %s, runnable pauseAble: %s", isPaused(), runnable.isPauseable());
        // A pauseable task submitted while paused waits on the stack without being scheduled. A
        // non-pauseable one is queued and may start even during a pause.
        if (isPaused() && runnable.isPauseable()) {
            Logger.v(TAG, "add runnable: %s to waitingQueue", runnable);
            pausedTasks.push(runnable);
        } else {
            Logger.v(TAG, "add runnable: %s to waitingQueue", runnable);
            queue.add(runnable);
            scheduleRunnables();
        }
    }

    private synchronized void scheduleRunnables() {
        // Starts tasks until one is running or the queue is empty. Each finished task calls this
        // again, which keeps the queue draining without a separate loop thread.
        while (runningCount.get() < maxRunning) {
            final Runnable task = queue.poll();
            if (task == null) {
                break;
            }
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    long beginTime = SystemClock.uptimeMillis();
                    Logger.v(TAG, "before runnable: %s", task);
                    try {
                        task.run();
                        Logger.v(TAG, "after runnable: %s, cost: %s", task, SystemClock.uptimeMillis() - beginTime);
                    } finally {
                        runningCount.decrementAndGet();
                        scheduleRunnables();
                    }
                }

            };
            subThreadPool.executeTask("FsOperationExecutor#scheduleRunnable", run);
            // Counted while the monitor is held, which is what stops this loop after one task has
            // been handed to the pool.
            runningCount.incrementAndGet();
        }
    }

    @Override
    public synchronized void pause() {
        if (paused) {
            return;
        }
        paused = true;
        Logger.i(TAG, "pause");

        // Selects between two ways of moving tasks out of the queue, read from config with a
        // default of true.
        boolean fix = VitaContext.getConfigCenter().isFlowControl("ab_vita_fix_runnable_loss_6200", true);
        if (fix) {
            PriorityRunnable task;
            // Removes only pauseable tasks and drops null entries. Non-pauseable tasks stay queued
            // and keep running during the pause.
            for (Iterator<PriorityRunnable> iterator = queue.iterator(); iterator.hasNext(); ) {
                task = iterator.next();
                if (task == null) {
                    iterator.remove();
                    continue;
                }
                if (task.isPauseable()) {
                    iterator.remove();
                    pausedTasks.push(task);

                }
            }
        } else {
            // This path empties the whole queue and keeps only the pauseable tasks, on the stack.
            while(!queue.isEmpty()) {
                PriorityRunnable task = queue.poll();
                if (task != null && task.isPauseable()) {
                    pausedTasks.push(task);
                }
            }

        }
        Logger.v(TAG, "paused runnable count: %s", pausedTasks.size());
    }


    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void execute(Runnable command) {
        // Plain commands get priority 2, which PriorityRunnable maps to 0, the lowest. They are
        // not pauseable, so they run after any queued 8 or 4 task and still run while paused.
        submit(new PriorityRunnable(command, false, 2, false));
    }
}
