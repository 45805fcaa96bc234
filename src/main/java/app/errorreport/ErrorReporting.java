/*
 * Forwards unexpected-condition messages, with or without a component name, to the given
 * ErrorReporter, passing null as the third argument.
 */
package app.errorreport;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.reporter.ErrorReporter;

public final class ErrorReporting {
    public static void reportCompUnexpected(ErrorReporter reporter, @NonNull String comp, @NonNull String message) {
        reporter.onCompUnexpected(comp, message, null);
    }

    public static void reportUnexpected(ErrorReporter reporter, @NonNull String message) {
        reporter.onUnexpected(message, null);
    }
}
