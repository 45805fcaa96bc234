/*
 * Tests one value for a boolean result and may throw any Throwable.
 */
package app.evvobex;

@FunctionalInterface
public interface ThrowingPredicate<T> {
    boolean test(T t) throws Throwable;
}
