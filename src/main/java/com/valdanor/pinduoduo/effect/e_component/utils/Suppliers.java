package com.valdanor.pinduoduo.effect.e_component.utils;

import androidx.annotation.VisibleForTesting;

import java.io.Serializable;

/**
 * Useful suppliers.
 *
 */
public class Suppliers {

    /**
     * Returns a supplier which caches the instance retrieved during the first call to {@code get()}
     * and returns that value on subsequent calls to {@code get()}.
     *
     * <p>The returned supplier is thread-safe. The supplier's serialized form does not contain the
     * cached value, which will be recalculated when {@code get()} is called on the reserialized
     * instance.
     *
     * <p>If {@code delegate} is an instance created by an earlier call to {@code memoize}, it is
     * returned directly.
     */
    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        // Memoizing suppliers are returned as they are so none is wrapped twice; only a
        // serializable delegate gets the serializable wrapper.
        return (delegate instanceof NonSerializableMemoizingSupplier)
                || (delegate instanceof MemoizingSupplier)
                ? delegate
                : (delegate instanceof Serializable)
                ? new MemoizingSupplier<T>(delegate)
                : new NonSerializableMemoizingSupplier<T>(delegate);
    }


    @VisibleForTesting
    public static class NonSerializableMemoizingSupplier<T> implements Supplier<T> {
        public volatile Supplier<T> delegate;
        /**
         * Separate from value, so a cached null is still returned without calling the delegate
         * again.
         */
        public volatile boolean initialized;
        // "value" does not need to be volatile; visibility piggy-backs
        // on volatile read of "initialized".
        public T value;

        public NonSerializableMemoizingSupplier(Supplier<T> delegate) {
            // getClass() acts as a null check: a null delegate throws NullPointerException here
            // rather than on the first get.
            delegate.getClass();
            this.delegate = delegate;
        }

        @Override
        public T get() {
            // A 2-field variant of Double Checked Locking.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        // If the delegate throws, initialized stays false and the next get calls
                        // it again.
                        T t = delegate.get();
                        value = t;
                        initialized = true;
                        // Release the delegate to GC.
                        delegate = null;
                        return t;
                    }
                }
            }
            return value;
        }

        @Override
        public String toString() {
            // Prints null after the first get, since the delegate has been released by then.
            return "Suppliers.memoize(" + delegate + ")";
        }
    }

    @VisibleForTesting
    public static class MemoizingSupplier<T> implements Supplier<T>, Serializable {
        private static final long serialVersionUID = 0;
        final Supplier<T> delegate;
        /**
         * Transient, so a deserialized copy starts uninitialized and recomputes from the kept
         * delegate on its first get.
         */
        transient volatile boolean initialized;
        // "value" does not need to be volatile; visibility piggy-backs
        // on volatile read of "initialized".
        transient T value;

        public MemoizingSupplier(Supplier<T> delegate) {
            // getClass() acts as a null check, failing at construction on a null delegate.
            delegate.getClass();
            this.delegate = delegate;
        }

        @Override
        public T get() {
            // A 2-field variant of Double Checked Locking.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        T t = delegate.get();
                        value = t;
                        initialized = true;
                        return t;
                    }
                }
            }
            return value;
        }

        @Override
        public String toString() {
            return "Suppliers.memoize(" + delegate + ")";
        }
    }
}
