/*
 * Describes a message-queue handler bound to one Looper, where every send and post call also
 * carries a traceId string identifying the caller.
 */
package app.handler;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MessageHandler {

    @NonNull
    Looper getLooper();

    boolean sendEmptyMessage(@NonNull String traceId, int what);

    /**
     * The boolean results of the send and post methods report whether the message or Runnable was
     * queued.
     */
    boolean sendEmptyMessageDelayed(@NonNull String traceId, int what, long delayMillis);

    @NonNull
    Message obtainMessage(@NonNull String traceId, final int what, final int arg1,
                          final int arg2, @Nullable final Object obj);

    void sendMessage(@NonNull String traceId, @Nullable final Message msg);

    boolean post(@NonNull String traceId, @NonNull Runnable r);
    boolean postDelayed(@NonNull String traceId, @NonNull Runnable r, long delayMillis);

    /**
     * Removal here takes no traceId, only the token or message code to remove.
     */
    void removeCallbacksAndMessages(Object obj);

    void removeMessages(int what);
}
