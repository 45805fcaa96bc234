package thread;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

/**
 * One background thread for small delayed jobs; each job carries a name for logs.
 */
public final class ThreadManager {
    private static volatile ThreadManager instance;

    private final Handler handler;

    private ThreadManager() {
        HandlerThread thread = new HandlerThread("ThreadManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void post(@NonNull String name, @NonNull Runnable task) {
        handler.post(task);
    }

    public void postDelayed(@NonNull String name, @NonNull Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
