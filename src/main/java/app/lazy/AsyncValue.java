package app.lazy;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import apm.functional.Supplier;

/**
 * get() blocks until run() ends; if the task throws or returns null, the latch still opens and get()
 * throws that failure wrapped in a RuntimeException.
 */
public class AsyncValue<T> implements Supplier<T>, Runnable {
    public Callable<T>          task ;
    public T                    result ; // <= task.call()
    public Exception            error ;  // <= task.call() failure
    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public AsyncValue(Callable<T> task) {
        this.task = task;
    }

    @Override
    public T get() {
        while (true) {
            try {
                readyLatch.await() ;
                if (error != null) {
                    throw new RuntimeException(error);
                }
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
            // A failure before the latch opened is kept for get(); one from onResult is ignored.
            if (readyLatch.getCount() > 0) {
                error = e;
                readyLatch.countDown();
            }
        }
    }

    public void onResult(T result) {
        // The base body throws NullPointerException, which run() catches after the latch has
        // already opened.
        throw null;
    }
}
