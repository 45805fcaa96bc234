/*
 * TaskExecutor that posts each runnable to the Effect business handler obtained from
 * ThreadPoolProxy.
 */
package effect.threading;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import thread.TaskExecutor;

@Domain(author = "王磊")
public class UiThreadExecutor implements TaskExecutor {
    @Override
    public void execute(@NonNull Runnable runnable, @NonNull String debugString) {
        // The caller's debug string is not used; every task carries the fixed tag
        // "UIThreadExecutor".
        ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Effect).post("UIThreadExecutor", runnable);
    }
}
