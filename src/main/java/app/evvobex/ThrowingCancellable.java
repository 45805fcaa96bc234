/*
 * Cancel action with no arguments or result that may throw Throwable.
 */
package app.evvobex;

@FunctionalInterface
public interface ThrowingCancellable {
    void cancel() throws Throwable;
}
