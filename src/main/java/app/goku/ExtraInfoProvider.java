/*
 * One type that covers all three foundation extra-info callback interfaces, so one object can
 * serve every hook.
 */
package app.goku;

import app.effect2.ExceptionReporter;

public interface ExtraInfoProvider extends ExceptionReporter.ExceptionReportInfo, ExceptionReporter.ExceptionContext, ExceptionReporter.ExceptionInfo {
}
