/*
 * Small helpers for functions and suppliers. They offer one shared identity function cast to any
 * type, a supplier that returns a fixed value, and a LazyValue-based supplier whose computeValue
 * consults its source only on the first call.
 */
package app.functional;

import apm.functional.SafeFunction;
import apm.functional.Supplier;
import app.lazy.LazyValue;
import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class Functions {
    public static final SafeFunction<Object, Object> IDENTITY = o -> identity(o);

    public static Object passThrough(Object o) {
        return o;
    }

    public static Object identity(Object o) {
        return o;
    }

    public static <T> Supplier<T> onceSupplier(Supplier<T> source) {
        return new SingleUseSupplier<T>(source);
    }

    @SuppressWarnings("unchecked")
    public static <T> SafeFunction<T, T> identityFunction() {
        // The unchecked cast holds because IDENTITY returns its argument unchanged, so a T passed
        // in comes back as the same T.
        return (SafeFunction<T, T>) IDENTITY;
    }

    @SuppressWarnings("unchecked")
    public static <T> Supplier<T> constantSupplier(T value) {
        // The lambda captures value, so every get returns that same reference.
        return () -> (T) passThrough(value);
    }

    // Hands out the source supplier's value once and then drops the source.
    @ApiAllPublic
    public static class SingleUseSupplier<T> extends LazyValue<T> {
        public Supplier<T> supplier;

        public SingleUseSupplier(Supplier<T> supplier) {
            this.supplier = supplier;
        }

        @Override
        public T computeValue() {
            Supplier<T> provider = supplier;
            // Clearing the field lets the source be collected. Any later computeValue call returns
            // null.
            supplier = null;
            return null != provider ? provider.get() : null;
        }
    }
}
