/*
 * Runs an Android Looper on the thread owned by EffectThread and lets other threads wait for it.
 * On the new thread, run records the tid, prepares the looper, publishes it under this object's
 * monitor with notifyAll, applies priority, calls onThreadStart and then loops until quit.
 * getLooper waits on the same monitor until looper is set or the thread dies, so a caller that
 * asks before start gets null.
 */
package thread;

import android.os.Build;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.RequiresApi;

import app.effect.EffectApiKeys;

import com.valdanor.core.log.Logger;

/**
 * 运行一个{@link Looper}的线程。
 */
public class LooperThread extends EffectThread {
    public static final String LOG_TAG2 = EffectApiKeys.buildKey("EffectHandlerThread");

    public Looper looper;
    /**
     * Stays -1 until run begins and returns to -1 once Looper.loop exits.
     */
    public int threadId = -1;
    public int priority;

    public LooperThread(String name) {
        super(name);
        Logger.d(LOG_TAG2, "EffectHandlerThread() called with: name = [" + name + "]");
        priority = Process.THREAD_PRIORITY_DEFAULT;
    }    

    /**
     * 等待，直到持有一个Looper。
     *
     * @return The looper，如果该线程不再存活，则返回null
     */
    public Looper getLooper() {
        if (!isThreadAlive()) {
            return null;
        }

        boolean wasInterrupted = false;
        // If the thread has been started, wait until the looper has been created.
        synchronized (this) {
            // Checking isThreadAlive again on each wakeup keeps a caller from waiting forever if
            // the thread dies before it publishes a looper.
            while (isThreadAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // The interrupt is noted but the wait continues, and the flag is restored
                    // afterwards so the caller can still see it.
                    wasInterrupted = true;
                }
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
        return looper;
    }

    /**
     * Quits the looper.
     *
     * @see Looper#quitSafely()
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean quitLooperSafely() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quitSafely();
            return true;
        }
        return false;
    }


    @Override
    public void run() {
        threadId = Process.myTid();
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        // Stays THREAD_PRIORITY_DEFAULT unless the field is changed before the thread reaches this
        // point.
        Process.setThreadPriority(priority);
        onThreadStart();
        Looper.loop();
        threadId = -1;
    }

    /**
     * Called before the looper is looping , make
     * sure the thread is prepared.
     */
    public void onThreadStart() {

    }
}
