package thread;

import androidx.annotation.NonNull;

/**
 * Declares one way to run a Runnable under a given name.
 */
public interface TaskExecutor {
    void execute(@NonNull Runnable runnable, @NonNull String name);
}
