/*
 * TaskExecutor that sends each runnable to ThreadPoolProxy through post under the Effect business
 * tag with the debug string, rather than through execute.
 */
package effect.threading;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import thread.TaskExecutor;

@Domain(author = "王磊")
public class EffectSerialExecutor implements TaskExecutor {

    @Override
    public void execute(@NonNull Runnable runnable, @NonNull String debugString) {
        ThreadPoolProxy.getInstance().post(ThreadBiz.Effect, debugString, runnable);
    }
}
