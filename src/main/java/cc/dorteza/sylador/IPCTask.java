package cc.dorteza.sylador;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds and runs one asynchronous IPC call: h(process), then i(timeout), g(taskClass),
 * e(data), f(defaultResult), d(onMainThread, callback) and finally g() to run it. The task runs
 * in this process (see q_2); when it does not answer within the timeout, the default result is
 * delivered instead.
 */
public final class IPCTask<P, R> {
    private final String process;
    private long timeoutMillis;
    @SuppressWarnings("rawtypes")
    private Class<? extends i_2> taskClass;
    private P data;
    private R defaultResult;
    private boolean onMainThread;
    private l_2<R> callback;

    private IPCTask(String process) {
        this.process = process;
    }

    public static <P, R> IPCTask<P, R> h(String process) {
        return new IPCTask<>(process);
    }

    public IPCTask<P, R> i(long timeout) {
        this.timeoutMillis = timeout;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public IPCTask<P, R> g(Class<? extends i_2> task) {
        this.taskClass = task;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <Q> IPCTask<Q, R> e(Q taskData) {
        IPCTask<Q, R> self = (IPCTask<Q, R>) this;
        self.data = taskData;
        return self;
    }

    @SuppressWarnings("unchecked")
    public <T> IPCTask<P, T> f(T result) {
        IPCTask<P, T> self = (IPCTask<P, T>) this;
        self.defaultResult = result;
        return self;
    }

    public IPCTask<P, R> d(boolean deliverOnMainThread, l_2<R> resultCallback) {
        this.onMainThread = deliverOnMainThread;
        this.callback = resultCallback;
        return this;
    }

    /**
     * Runs the task on a background thread; the result (or the default one after the timeout)
     * reaches the callback once.
     */
    @SuppressWarnings("unchecked")
    public void g() {
        final AtomicBoolean delivered = new AtomicBoolean();
        final Handler main = new Handler(Looper.getMainLooper());
        final l_2<R> once = result -> {
            if (delivered.compareAndSet(false, true) && callback != null) {
                if (onMainThread) {
                    main.post(() -> callback.b(result));
                } else {
                    callback.b(result);
                }
            }
        };
        if (timeoutMillis > 0) {
            main.postDelayed(() -> once.b(defaultResult), timeoutMillis);
        }
        new Thread(() -> {
            try {
                q_2.task(taskClass).invoke(data, once);
            } catch (RuntimeException e) {
                once.b(defaultResult);
            }
        }, "ipc-task-" + process).start();
    }
}
