package threadpool;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's shared worker pool as an Rx scheduler, for work that must not run on the main thread
 * nor hold an I/O thread.
 */
public final class AndroidCommonThreadPool {

    private static volatile Scheduler scheduler;

    private AndroidCommonThreadPool() {
    }

    @NonNull
    public static Scheduler get() {
        if (scheduler == null) {
            synchronized (AndroidCommonThreadPool.class) {
                if (scheduler == null) {
                    scheduler = Schedulers.from(command ->
                            ThreadPoolProxy.getInstance().execute(ThreadBiz.Tool, "AndroidCommonThreadPool", command));
                }
            }
        }
        return scheduler;
    }
}
