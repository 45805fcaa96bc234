/*
 * computeTask submits each task to a two-thread pool created with this instance; taskId is not
 * used.
 */
package oaid;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.oaid.interfaces.IThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 空实现线程池
 */
public class DefaultThreadPool implements IThreadPool {
    public ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public void computeTask(@NonNull String taskId, @NonNull Runnable task) {
        executor.submit(task);
    }

    @Override
    public void ioTask(@NonNull String taskId, @NonNull Runnable task) {

    }
}
