package threadfactory;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories that name their threads "name-1", "name-2", ...
 */
public final class ThreadFactories {

    private ThreadFactories() {
    }

    @NonNull
    public static ThreadFactory newThreadFactory(@NonNull String name, boolean daemon) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(daemon);
            return thread;
        };
    }
}
