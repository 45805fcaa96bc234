/*
 * Accepts one value and returns nothing, and may throw any Throwable.
 */
package app.evvobex;

@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(T t) throws Throwable;
}
