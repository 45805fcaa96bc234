/*
 * Supplies a boolean result, and getAsBoolean may throw any Throwable.
 */
package app.evvobex;

@FunctionalInterface
public interface ThrowingBooleanSupplier {
    boolean getAsBoolean() throws Throwable;
}
