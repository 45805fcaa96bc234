/*
 * Wraps a Callable so that each call runs through ExceptionReporter.callWithTiming under a fixed
 * tag.
 */
package effect.component2;

import androidx.annotation.NonNull;

import app.goku.ExceptionReporter;

import java.util.concurrent.Callable;

public class TracedCallable<V> implements Callable<V> {
    @NonNull
    public final Callable<V> callable;
    @NonNull
    public final String tag;

    public TracedCallable(@NonNull Callable<V> callable, @NonNull String tag) {
        this.callable = callable;
        this.tag = tag;
    }

    @NonNull
    public static <V> Callable<V> wrap(@NonNull Callable<V> callable, @NonNull String tag) {
        // An existing TracedCallable comes back unchanged and keeps its first tag, so nothing is
        // wrapped twice.
        return callable instanceof TracedCallable ? callable : new TracedCallable<>(callable, tag);
    }

    @Override
    public V call() throws Exception {
        return ExceptionReporter.callWithTiming(this.callable, this.tag);
    }
}
