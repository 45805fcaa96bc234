package xmg.mobilebase.kenit.loader.shareutil;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs the patch framework's background work. The host may hand in its own thread pool through
 * setImpl; until then one handler thread does it.
 */
public final class ShareKenitThread {

    /**
     * Runs a task after a delay, off the main thread.
     */
    public interface Impl {
        void run(Runnable task, long delayMillis);
    }

    private static volatile Impl impl;
    private static Handler handler;

    private ShareKenitThread() {
    }

    public static void setImpl(Impl threadImpl) {
        impl = threadImpl;
    }

    public static void run(Runnable task, long delayMillis) {
        Impl current = impl;
        if (current != null) {
            current.run(task, delayMillis);
            return;
        }
        defaultHandler().postDelayed(task, Math.max(0, delayMillis));
    }

    private static synchronized Handler defaultHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("kenit-thread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
