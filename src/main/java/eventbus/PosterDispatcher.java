/*
 * Reads the message and receiver out of a pending post and returns the post to the pool before
 * calling the receiver, so no code may touch the post after dispatch.
 */
package eventbus;

import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;

public final class PosterDispatcher {

    public static void dispatch(Poster poster, PendingPost pendingPost) {
        final Message0 message = pendingPost.message;
        MessageReceiver receiver = pendingPost.receiver;
        PendingPost.release(pendingPost);
        receiver.onReceive(message);
    }
}
