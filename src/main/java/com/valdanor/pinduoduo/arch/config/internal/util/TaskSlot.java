/*
 * Keeps at most one current Task in an atomic reference, and lets a new task replace the current
 * one only if that one agrees to cancel.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicReference;

public class TaskSlot {

  public AtomicReference<Task> taskRef = new AtomicReference<>();

  public interface Task {

    boolean cancel(@Nullable Task curTask);

    void start(@NonNull TaskSlot taskSlot);
  }

  public void clearTask(Task t) {
    // retry until the slot no longer holds t
    while (taskRef.get() == t && !taskRef.compareAndSet(t, null)) {
    }
  }

  /**
   * An empty slot or a true cancel lets the swap go ahead, while a refusal drops newTask
   * unstarted. A lost compareAndSet rereads the slot and asks again, and start runs only after
   * newTask is stored.
   */
  public void startTask(Task newTask) {
    do {
      Task curTask = taskRef.get();
      boolean cancel = curTask == null || curTask.cancel(newTask);
      if (!cancel) {
        break;
      }
      if (!taskRef.compareAndSet(curTask, newTask)) {
        continue;
      }
      newTask.start(this);
      break;
    } while (true);
  }
}
