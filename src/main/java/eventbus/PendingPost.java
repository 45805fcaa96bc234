/*
 * Pairs a receiver with a message for queueing, with instances drawn from and returned to a shared
 * object pool to limit allocation; next links posts inside PendingPostQueue.
 */
package eventbus;

import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;

import pool.ObjectPool;

/**
 * Posting容器，即message和receiver的包装类
 */
public final class PendingPost {
    /**
     * reset clears all three references so a pooled instance holds no message, no receiver and no
     * stale queue link.
     */
    public static final ObjectPool<PendingPost> pool = new ObjectPool<PendingPost>() {
        @Override
        public void reset(PendingPost pendingPost) {
            pendingPost.message = null;
            pendingPost.receiver = null;
            pendingPost.next = null;
        }

        @Override
        public PendingPost create() {
            return new PendingPost();
        }
    };

    public Message0 message;
    public MessageReceiver receiver;
    public PendingPost next;


    /**
     * The result must be handed back through release once it leaves the queue; PosterDispatcher
     * does so before calling the receiver.
     */
    public static PendingPost obtain(MessageReceiver receiver, Message0 message) {
        PendingPost pendingPost = pool.acquire();
        pendingPost.message = message;
        pendingPost.receiver = receiver;
        return pendingPost;
    }

    public static void release(PendingPost post) {
        pool.release(post);
    }


}
