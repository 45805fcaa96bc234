/*
 * TaskExecutor that hands each runnable to the shared ThreadPoolProxy through execute, under the
 * Effect business tag, passing the debug string along with it.
 */
package effect.threading;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import thread.TaskExecutor;

/**
 * 在自定义线程池上执行的Executor
 */
@Domain(author = "王磊")
public class EffectPoolExecutor implements TaskExecutor {

    @Override
    public void execute(@NonNull Runnable runnable, @NonNull String debugString) {
        ThreadPoolProxy.getInstance().execute(ThreadBiz.Effect, debugString, runnable);
    }
}
