/*
 * Delivers queued messages on a handler's thread in batches bounded by a time budget. enqueue
 * queues a pooled PendingPost and sends one empty handler message when no batch is active.
 * handleMessage then drains posts until the queue is empty or maxMillisInLoop milliseconds have
 * passed; in the latter case it sends itself another message and returns so the looper can run
 * other work. Until setHandler is called, posts are only queued.
 */
package eventbus;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;
import com.valdanor.pinduoduo.threadpool.BizHandler;

/**
 * 通过 handler 投递队列中的消息，单次处理超过 maxMillisInLoop 后重新调度
 */
public class HandlerPoster implements Handler.Callback, Poster {

    public final PendingPostQueue queue;
    public final int maxMillisInLoop;
    /**
     * Read and set in enqueue under this object's lock, and rewritten in handleMessage's finally
     * block.
     */
    public boolean handlerActive;
    public @Nullable BizHandler handler;

    public HandlerPoster(int maxMillisInLoop) {
        this.maxMillisInLoop = maxMillisInLoop;
        queue = new PendingPostQueue();
    }

    public void enqueue(MessageReceiver receiver, Message0 m) {
        PendingPost pendingPost = PendingPost.obtain(receiver, m);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                if (handler == null) {
                    // With no handler set, the post stays queued and handlerActive stays false, so
                    // the first enqueue after setHandler sends the message that drains the earlier
                    // posts too.
                    return;
                }
                handlerActive = true;
                if (!handler.sendEmptyMessageNamed("HandlerPoster#enqueue", m.name, 0)) {
                    Logger.e("HandlerPoster", "Could not send handler message");
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return true;
                        }
                    }
                }

                // The name is read before deliver because dispatch hands the post back to the pool
                // before the receiver runs, after which the post may be reset or reused.
                String eventName = pendingPost.message.name;

                deliver(pendingPost);
                // Example: with maxMillisInLoop 10, started 1000 and a delivery ending at 1012,
                // timeInMethod is 12, which is at least 10, so the loop stops after that post and
                // the rest wait for the next handler message.
                long timeInMethod = SystemClock.uptimeMillis() - started;
                if (timeInMethod >= maxMillisInLoop) {
                    // Time budget used up: reschedule the rest of the queue
                    if (handler != null) {
                        Logger.i("HandlerPoster", "rescheduled message, message name:" + eventName);
                        handler.sendEmptyMessageNamed("HandlerPoster#handleMessage", eventName, 0);
                    }
                    rescheduled = true;
                    return true;
                }
            }
        } finally {
            // handlerActive stays true only when the time budget ran out; on an empty queue, or
            // when deliver throws, it is cleared so the next enqueue sends a fresh message.
            handlerActive = rescheduled;
        }
    }

    public void deliver(PendingPost pendingPost) {
        PosterDispatcher.dispatch(this, pendingPost);
    }

    public void setHandler(@NonNull BizHandler handler) {
        this.handler = handler;
    }
}
