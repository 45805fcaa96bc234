/*
 * Delivers queued messages one after another on a single background task. enqueue queues a pooled
 * PendingPost and, under this object's lock, submits a task only when none is marked executing.
 * run drains the queue, waits up to a second for more posts, and clears executing under the same
 * lock once the queue is empty. A post added concurrently is therefore either picked up by the
 * running loop or starts a new task.
 */
package eventbus;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageCenter;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

/**
 * 在一个后台任务中按顺序投递队列中的消息
 */
public final class BackgroundPoster implements Runnable, Poster {

    public final PendingPostQueue queue;
    /**
     * True from the moment a task is submitted until run finishes; the check-then-set in enqueue
     * is done under this object's lock.
     */
    public volatile boolean executing;
    public final MessageCenter bus;

    public BackgroundPoster(MessageCenter bus) {
        queue = new PendingPostQueue();
        this.bus= bus;
    }

    public void enqueue(MessageReceiver receiver, Message0 m) {
        PendingPost pendingPost = PendingPost.obtain(receiver, m);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executing) {
                executing = true;
                bus.getMessagePddExecutor().execute4(ThreadBiz.HX, "BackgroundPoster#enqueue", this);
            }
        }
    }

    @Override
    public void run() {
        boolean released = false;
        try {
            try {
                while (true) {
                    // The timed wait lets a burst of posts arriving within 1000 ms be handled by
                    // the same task without submitting a new one.
                    PendingPost pendingPost = queue.pollWait(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                // Resetting executing while holding the lock that enqueue uses
                                // leaves no gap where a post is queued but sees a task still
                                // marked as running.
                                executing = false;
                                released = true;
                                return;
                            }
                        }
                    }
                    deliver(pendingPost);
                }
            } catch (InterruptedException e) {
                Logger.w(Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // On interruption, or an exception thrown by a receiver, the loop exits without the
            // synchronized reset, so executing is cleared here; posts left in the queue then wait
            // for the next enqueue to start a task.
            if (!released) {
                executing = false;
            }
        }
    }

    public void deliver(PendingPost pendingPost) {
        PosterDispatcher.dispatch(this, pendingPost);
    }
}
