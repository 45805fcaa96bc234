/*
 * TaskExecutor that runs each runnable at once on the calling thread. The debug string is ignored,
 * and any exception reaches the caller.
 */
package effect.threading;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import thread.TaskExecutor;

/**
 * 立即执行的Executor
 */
@Domain(author = "王磊")
public class ImmediateExecutor implements TaskExecutor {
    @Override
    public void execute(@NonNull Runnable runnable, @NonNull String debugString) {
        runnable.run();
    }
}
