/*
 * Runnable counterpart of TracedCallable: run delegates to ExceptionReporter.runOnDefault with the
 * stored tag.
 */
package effect.component2;

import androidx.annotation.NonNull;

import app.goku.ExceptionReporter;

public class TracedRunnable implements Runnable {
    @NonNull
    public final Runnable runnable;
    @NonNull
    public final String tag;

    public TracedRunnable(@NonNull Runnable runnable, @NonNull String tag) {
        this.runnable = runnable;
        this.tag = tag;
    }

    @NonNull
    public static Runnable wrap(@NonNull Runnable runnable, @NonNull String tag) {
        // An already wrapped runnable passes through unchanged and keeps its first tag.
        return runnable instanceof TracedRunnable ? runnable : new TracedRunnable(runnable, tag);
    }

    @Override
    public void run() {
        ExceptionReporter.runOnDefault(this.runnable, this.tag);
    }
}
