/*
 * Declares tagged task submission: delayed, delayed on one serial thread, or immediate;
 * MecoThreadPool implements it.
 */
package app.soltara;

import androidx.annotation.NonNull;

public interface TaskExecutor {
    void executeDelayed(@NonNull Runnable task, @NonNull String tag, long delay);

    void executeSingleDelayed(@NonNull Runnable task, @NonNull String tag, long delay);

    void execute(@NonNull Runnable task, @NonNull String tag);
}
