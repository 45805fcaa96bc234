package app.lazy;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import apm.functional.Supplier;

/**
 * get() blocks until run() succeeds; if the task throws or returns null, the latch never opens and
 * get() waits indefinitely.
 */
public class AsyncValue<T> implements Supplier<T>, Runnable {
    public Callable<T>          task ;
    public T                    result ; // <= task.call()
    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public AsyncValue(Callable<T> task) {
        this.task = task;
    }

    @Override
    public T get() {
        while (true) {
            try {
                readyLatch.await() ;
                return result ;
            }
            catch (InterruptedException e) {
                // keep waiting
            }
        }
    }

    @Override
    public void run() {
        try {
            result = task.call();

            if (result == null) {
                throw new NullPointerException("callable return's null: " + task.toString());
            }

            task = null;

            // result is written before countDown, so threads released from await() see it.
            readyLatch.countDown();

            onResult(result);
        }
        catch (Exception e) {
                // ignored
        }
    }

    public void onResult(T result) {
        // The base body throws NullPointerException, which run() catches after the latch has
        // already opened.
        throw null;
    }
}
