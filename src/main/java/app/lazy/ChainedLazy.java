/*
 * Lazy value filled from outside: computeValue blocks any getter until complete(init) runs, which
 * passes init through head and then tail, stores the output, drops the chain and opens the latch.
 */
package app.lazy;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import apm.functional.SafeFunction;

public class ChainedLazy<T> extends LazyValue<T> {

    public ComposedFunction<T> chain ;
    public T                   result ;
    public final CountDownLatch latch = new CountDownLatch(1);

    public ChainedLazy(SafeFunction<T, T> head, SafeFunction<T, T> tail) {
        this.chain = new ComposedFunction<>(head, tail);
    }

    @Override
    public T computeValue() {
        while (true) {
            try {
                latch.await() ;

                return result;
            } catch (InterruptedException e) {
                // keep waiting
            }
        }
    }

    public void complete(T init) {
        Objects.requireNonNull(init);

        // Example: if head adds 1 and tail doubles, init 3 yields 8; result is set before
        // countDown so waiting getters read it.
        result = chain.apply(init) ;

        // Cleared after use, so a second complete fails with NullPointerException.
        chain = null ;

        latch.countDown();
    }

    public static class ComposedFunction<T> implements SafeFunction<T, T> {
        public final SafeFunction<T, T> first;
        public       SafeFunction<T, T> second ;

        public ComposedFunction(SafeFunction<T, T> head, SafeFunction<T, T> tail) {
            this.first = head ;
            this.second = tail ;
        }

        @Override
        public T apply(T t) {
            return second.apply(first.apply(t));
        }
    }


}
