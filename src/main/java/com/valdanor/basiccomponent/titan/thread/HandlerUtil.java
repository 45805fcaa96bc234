/*
 * Runs a Runnable on a Handler's thread, inline when the caller already is on that thread and
 * otherwise by posting. async waits for nothing. sync blocks the caller until the posted work
 * reports done. syncRet runs sync and then reads the runnable's result. Same-thread detection
 * compares the looper thread's id with the current thread's id.
 */
package com.valdanor.basiccomponent.titan.thread;

import android.os.Handler;

import com.tencent.mars.xlog.PLog;

public class HandlerUtil {

    public static void async(Handler handler, Runnable runnable, boolean useAsync) {
        // For example, with useAsync false on the handler's own thread, the runnable finishes
        // before async returns. With useAsync true it is posted even on that thread.
        if (!useAsync && isSync(handler)) {
            runnable.run();
            return;
        }
        handler.post(runnable);
    }

    /**
     * Always posts, with no inline path, even when already on the handler's thread.
     */
    public static void asyncDelay(Handler handler, Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    private static boolean isSync(Handler handler) {
        // A null handler or a handler without a looper counts as not same-thread.
        return handler != null && handler.getLooper() != null &&
                handler.getLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static void sync(Handler handler, Runnable runnable) {
        if (isSync(handler)) {
            // Running inline on the handler's own thread avoids posting and then waiting for a
            // queue that this same thread would have to drain.
            runnable.run();
        } else {
            SyncRunnable syncRunnable = new SyncRunnable(runnable);
            handler.post(syncRunnable);
            // Polls every 10 ms, blocking the caller until the posted task reports done or the
            // caller is interrupted.
            while (!syncRunnable.isDone()) {
                try {
                    Thread.sleep(10);
                    PLog.d("HandlerUtil", "wait sync");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and returns early, so the caller resumes while
                    // the posted work may still be queued or running.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public static <T> T syncRet(Handler handler, ResultRunnable<T> resultRunnable) {
        HandlerUtil.sync(handler, resultRunnable);
        // The result is read as soon as sync returns; on the interrupted path that can be before
        // the posted work has run.
        return resultRunnable.getResult();
    }
}
