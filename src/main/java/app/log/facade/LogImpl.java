/*
 * Logging backend behind LogFacade, with error and info levels in plain, format-with-arguments
 * and, for errors, throwable forms.
 */
package app.log.facade;

import androidx.annotation.NonNull;

public interface LogImpl {

    void e(@NonNull String tag, @NonNull String msg);

    void e(@NonNull String tag, @NonNull String format, @NonNull Object... args);

    void e(@NonNull String tag, @NonNull Throwable exception);

    void i(@NonNull String tag, @NonNull String msg);

    void i(@NonNull String tag, @NonNull String format, @NonNull Object... args);

}
