/*
 * Static helper that passes one item to a CollectionFunction's apply_2 and returns what it gives
 * back.
 */
package app.functional2;

import com.valdanor.pinduoduo.datasdk.util.FunctionalInterface.CollectionFunction;

public final class FunctionApplier<T, R> {

    public static Object applyFunction(CollectionFunction func, Object item) {
        return func.apply_2(item);
    }
}
