package eventbus;

import com.valdanor.pinduoduo.basekit.message.Message0;
import com.valdanor.pinduoduo.basekit.message.MessageReceiver;

/**
 * Delivers a message to a receiver on the thread the poster stands for.
 */
public interface Poster {
    void enqueue(MessageReceiver receiver, Message0 message);
}
