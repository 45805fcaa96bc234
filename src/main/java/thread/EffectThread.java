/*
 * Owns one Thread, created at construction by the Foundations thread factory. Its body is the
 * Runnable passed in or, when none is given, this object's own run method, which subclasses
 * supply. The other methods only query or rename the wrapped thread; start2 logs and then starts
 * it, and as with any Thread a second start throws IllegalThreadStateException.
 */
package thread;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import app.effect.EffectApiKeys;
import app.effect2.Foundations;

import com.valdanor.core.log.Logger;

/**
 * Wraps a {@link Thread} that runs either this object or a given {@link Runnable}.
 */
public abstract class EffectThread implements Runnable {
    public static final String LOG_TAG = EffectApiKeys.buildKey("EffectThreadImpl");
    public final Thread thread;

    @SuppressLint("NewThread")
    public EffectThread(String name) {
        this(name, null);
    }

    public EffectThread(String name, Runnable runnable) {
        if (runnable == null)
            runnable = this;
        thread = Foundations.foundation().THREAD().newThread2(runnable, name);
    }

    public long getThreadId() {
        return thread.getId();
    }

    public Thread getThread() {
        return thread;
    }

    public boolean isThreadAlive() {
        return thread.isAlive();
    }

    public void setThreadName(@NonNull String name) {
        thread.setName(name);
    }

    public void start2() {
        Logger.i(LOG_TAG, thread.getName() + "   " + "start() called");
        thread.start();
    }
}
