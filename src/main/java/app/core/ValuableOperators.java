package app.core;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.foundation.concurrent.Schedulers;
import com.valdanor.pinduoduo.arch.foundation.concurrent.Valuable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import apm.functional.Function2;

/**
 * The steps of a Valuable chain. A step on a real scheduler starts on it as soon as it is made
 * and get() waits for its result; a step on Schedulers.upStream() runs on the thread that asks
 * for the value. A failure reaches get() as a ValuableException.
 */
public final class ValuableOperators {

    private ValuableOperators() {
    }

    abstract static class Step<T> extends Valuable<T> {
        final Valuable.Scheduler scheduler;
        @Nullable
        private FutureTask<T> task;

        Step(Valuable.Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        /**
         * Called by each step once its fields are set.
         */
        final void start() {
            if (scheduler != Schedulers.upStream()) {
                task = new FutureTask<>(this::compute);
                scheduler.execute2(task);
            }
        }

        abstract T compute() throws Exception;

        @Override
        public Valuable.Scheduler scheduler() {
            return scheduler;
        }

        @Nullable
        @Override
        public T get() throws ValuableException {
            try {
                return task == null ? compute() : task.get();
            } catch (ValuableException e) {
                throw e;
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof ValuableException) {
                    throw (ValuableException) cause;
                }
                throw new ValuableException(cause);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ValuableException(e);
            } catch (Exception e) {
                throw new ValuableException(e);
            }
        }
    }

    /**
     * The top of a chain: the value of a Callable (null when there is none).
     */
    public static class Create<T> extends Step<T> {
        @Nullable
        private final Callable<T> valueSupplier;

        public Create(@Nullable Callable<T> valueSupplier, Valuable.Scheduler scheduler, @Nullable Valuable<?> parent) {
            super(scheduler);
            this.valueSupplier = valueSupplier;
            start();
        }

        @Override
        T compute() throws Exception {
            return valueSupplier == null ? null : valueSupplier.call();
        }
    }

    /**
     * The upstream value converted by a function.
     */
    public static class Map<T, R> extends Step<R> {
        private final Valuable<T> parent;
        private final Function2<? super T, ? extends R> function;

        public Map(Valuable<T> parent, Function2<? super T, ? extends R> function, Valuable.Scheduler scheduler) {
            super(scheduler);
            this.parent = parent;
            this.function = function;
            start();
        }

        @Override
        R compute() throws Exception {
            return function.apply(parent.get());
        }
    }

    /**
     * The upstream value, or the replacement that the function makes from its failure.
     */
    public static class OnError<T> extends Step<T> {
        private final Valuable<T> parent;
        private final Function2<? super Exception, ? extends T> errorValueSupplier;

        public OnError(Valuable<T> parent, Function2<? super Exception, ? extends T> errorValueSupplier,
                       Valuable.Scheduler scheduler) {
            super(scheduler);
            this.parent = parent;
            this.errorValueSupplier = errorValueSupplier;
            start();
        }

        @Override
        T compute() throws Exception {
            try {
                return parent.get();
            } catch (ValuableException e) {
                Throwable cause = e.getCause();
                return errorValueSupplier.apply(cause instanceof Exception ? (Exception) cause : e);
            }
        }
    }

    /**
     * The upstream value, computed once; a failure is kept and thrown again.
     */
    public static class Cached<T> extends Valuable<T> {
        private final Valuable<T> parent;
        private boolean done;
        @Nullable
        private T value;
        @Nullable
        private ValuableException error;

        public Cached(Valuable<T> parent) {
            this.parent = parent;
        }

        @Override
        public Valuable.Scheduler scheduler() {
            return parent.scheduler();
        }

        @Nullable
        @Override
        public synchronized T get() throws ValuableException {
            if (!done) {
                try {
                    value = parent.get();
                } catch (ValuableException e) {
                    error = e;
                }
                done = true;
            }
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
