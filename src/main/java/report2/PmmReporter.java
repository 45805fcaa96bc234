/*
 * Declares the tracker's reporting operations: one method per report kind, each taking a non-null
 * params object, plus shouldReport, which maps a report type and a probability to a boolean.
 */
package report2;

import androidx.annotation.NonNull;

import app.report4.ApiReport;
import app.report4.CustomReport;

import com.valdanor.core.track.api.pmm.PMMReportType;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.core.track.api.pmm.params.PageReportParams;
import com.valdanor.core.track.api.pmm.params.ResourceReportParams;

public interface PmmReporter {

    void reportCommon(@NonNull CustomReport cusReport);

    void reportCustom(@NonNull ApiReport apiReport);

    void reportPage(@NonNull PageReportParams pageReportParams);

    void reportResource(@NonNull ResourceReportParams resourceReportParams);

    void reportError(@NonNull ErrorReportParams errorReportParams);

    boolean shouldReport(PMMReportType type, long probability);

}
