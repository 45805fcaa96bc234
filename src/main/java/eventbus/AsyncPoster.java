/*
 * Hands each message to the message center's executor as its own task. enqueue wraps the receiver
 * and message in a pooled PendingPost, queues it and submits this runnable once per post, so each
 * run call takes one post off the head of the shared queue and dispatches it.
 */
package eventbus;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageCenter;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

/**
 * 每个消息都作为一个单独的任务交给消息线程池投递
 */
public class AsyncPoster implements Runnable, Poster {

    public final PendingPostQueue queue;
    public final MessageCenter bus;

    public AsyncPoster(MessageCenter bus) {
        queue = new PendingPostQueue();
        this.bus = bus;
    }

    public void enqueue(MessageReceiver receiver, Message0 message) {
        PendingPost pendingPost = PendingPost.obtain(receiver, message);
        queue.enqueue(pendingPost);
        // The submitted task takes whatever post is at the head when it runs, which need not be
        // the one queued by this call.
        bus.getMessagePddExecutor().execute4(ThreadBiz.HX, "AsyncPoster#enqueue", this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        // A null poll means no post was waiting when this task ran, so the miss is logged and the
        // task ends.
        if (pendingPost == null) {
            Logger.e("AsyncPoster", "No pending post available");
            return;
        }
        deliver(pendingPost);
    }

    public void deliver(PendingPost pendingPost) {
        PosterDispatcher.dispatch(this, pendingPost);
    }
}
