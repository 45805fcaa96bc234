package threads;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import threadfactory.ThreadFactories;

/**
 * The executors for background work: a small pool for computation and a larger one for
 * blocking input and output.
 */
public final class ThreadSchedulers {
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), ThreadFactories.newThreadFactory("background", true));
    private static final ExecutorService IO = Executors.newCachedThreadPool(ThreadFactories.newThreadFactory("io", true));

    private ThreadSchedulers() {
    }

    @NonNull
    public static Executor backgroundExecutor() {
        return BACKGROUND;
    }

    @NonNull
    public static Executor ioExecutor() {
        return IO;
    }
}
