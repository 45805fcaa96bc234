/*
 * Supplies the executors and thread creation used for effect work: separate IO and work executors,
 * a post for running a task, and named thread construction.
 */
package app.effect;

import androidx.annotation.NonNull;

import thread.TaskExecutor;

public interface ThreadPool2 {
  @NonNull
  TaskExecutor getIoExecutor();

  @NonNull
  TaskExecutor getWorkExecutor();

  void post(@NonNull Runnable task);

  @NonNull
  Thread newThread2(@NonNull Runnable task, @NonNull String name);
}
