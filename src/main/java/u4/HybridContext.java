package u4;

import androidx.annotation.Nullable;

/**
 * One page session of a hybrid engine: the channel through which native code answers the calls
 * of the page and sends it messages. A new context starts when the page loads again.
 */
public interface HybridContext {

    @Nullable
    HybridEngine getEngine();

    /**
     * Answers the page's call callId with a result code (0 = success) and a payload.
     */
    void callbackFromNative(long callId, int result, @Nullable Object resp);

    /**
     * Sends the page a message (a notification the page registered for).
     */
    void notifyMessage(String action, @Nullable Object msg);

    /**
     * Tells the page that callId will not be answered again.
     */
    void removeCallback(long callId);

    void destroy();
}
