/*
 * Produces a value from no arguments, and get may throw any Throwable.
 */
package app.evvobex;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws Throwable;
}
