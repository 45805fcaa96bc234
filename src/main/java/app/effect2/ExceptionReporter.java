/*
 * Contract for reporting errors and exceptions, with three context types that each supply extra
 * string key-value info through ExtraInfoProvider.
 */
package app.effect2;

import androidx.annotation.NonNull;

import java.util.Map;

public interface ExceptionReporter {
    /**
     * Shared base for the three marker subtypes below; they differ only in which setter accepts
     * them.
     */
    interface ExtraInfoProvider {
        Map<String, String> extraInfo();
    }
    interface ExceptionInfo extends ExtraInfoProvider { }
    interface ExceptionContext extends ExtraInfoProvider { }
    interface ExceptionReportInfo extends ExtraInfoProvider { }
    void setCallback(@NonNull ExceptionReporter.ExceptionContext exceptionContext);
    void reportError(Throwable throwable);
    void reportException(Throwable throwable);
    void setContext(@NonNull ExceptionReporter.ExceptionInfo exceptionInfo);
    void setReporter(@NonNull ExceptionReporter.ExceptionReportInfo exceptionReportInfo);
}
