/*
 * One-argument function that returns a result, and apply may throw any Throwable.
 */
package app.evvobex;

@FunctionalInterface
public interface ThrowingFunction<T, R> {
    R apply(T t) throws Throwable;
}
