/*
 * Holds one message receiver, kept either strongly or through a WeakReference, together with the
 * thread mode it should be called on. Instances are pooled: obtain takes one from POOL, init fills
 * it, getReceiver and getThreadMode read it, and recycle hands it back.
 */
package message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.valdanor.pinduoduo.basekit.message.MessageReceiver;
import com.valdanor.pinduoduo.basekit.message.thread.ThreadMode;

import java.lang.ref.WeakReference;

import pool.ObjectPool;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PooledReceiver {
    public final static ThreadMode DEFAULT_THREAD_MODE = ThreadMode.MAIN_ORDERED;
    @Nullable
    public String tag;
    public boolean isWeak = true;
    @Nullable
    public MessageReceiver receiver;
    @Nullable
    public WeakReference<MessageReceiver> weakReceiver;
    @NonNull
    public ThreadMode threadMode = DEFAULT_THREAD_MODE;
    /**
     * reset puts receiver, weakReceiver, threadMode and isWeak back to the values a new instance
     * has, so a reused instance carries no earlier receiver.
     */
    public static final ObjectPool<PooledReceiver> POOL = new ObjectPool<PooledReceiver>() {
        @Override
        public void reset(PooledReceiver data) {
            data.receiver = null;
            data.weakReceiver = null;
            data.threadMode = DEFAULT_THREAD_MODE;
            data.isWeak = true;
        }

        @Override
        public PooledReceiver create() {
            return new PooledReceiver();
        }
    };

    @Nullable
    public MessageReceiver getReceiver() {
        MessageReceiver res;
        // isWeak picks which field to read; in weak mode the result turns null once the receiver
        // has been garbage collected.
        if (isWeak) {
            res = weakReceiver != null ? weakReceiver.get() : null;
        } else {
            res = receiver;
        }
        return res;
    }

    /**
     * Only the field matching weak is set and the other is left untouched, so call this on a new
     * or reset instance, where that other field is null.
     */
    public void init(MessageReceiver receiver, boolean weak, ThreadMode threadMode) {
        this.isWeak = weak;
        if (weak) {
            this.weakReceiver = new WeakReference<>(receiver);
        } else {
            this.receiver = receiver;
        }
        this.threadMode = threadMode;
    }

    public static PooledReceiver obtain() {
        return POOL.acquire();
    }

    @NonNull
    public ThreadMode getThreadMode() {
        return threadMode;
    }

    /**
     * After release the instance may be handed out again by obtain, so the caller must not keep
     * using it.
     */
    public void recycle() {
        POOL.release(this);
    }
}
