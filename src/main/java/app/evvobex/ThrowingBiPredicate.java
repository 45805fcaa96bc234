/*
 * Two-argument test that may throw any Throwable; both arguments are marked non-null.
 */
package app.evvobex;

import io.reactivex.rxjava3.annotations.NonNull;

@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
    boolean test(@NonNull T1 t1, @NonNull T2 t2) throws Throwable;
}
