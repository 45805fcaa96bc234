/*
 * Turns upload statistics and errors into tracker reports. reportStats packs its four maps into a
 * CustomReport and sends it with reportCommon. reportError builds ErrorReportParams from the code,
 * the message and three maps and sends it with reportError. Each call fetches the tracker from
 * TrackerHolder again, and any map may be null.
 */
package app2;

import androidx.annotation.Nullable;

import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import com.valdanor.core.track.api.pmm.params.ErrorReportParams;

import java.util.Map;

import upload2.UploadStatsListener;

public class ReportDelegate implements UploadStatsListener {
    @Override
    public void reportStats(@Nullable Map<String, String> tags, @Nullable Map<String, String> extras, @Nullable Map<String, Long> timings, @Nullable Map<String, Float> floats) {
        CustomReport report = new CustomReport.Builder().withTags(tags).withExtras(extras).withTimings(timings).withFloats(floats).build();
        TrackerHolder.getEventTracker().reportCommon(report);
    }
    
    @Override
    public void reportError(int errorCode, String errorMsg, @Nullable Map<String, String> customParams, @Nullable Map<String, Long> longValues, @Nullable Map<String, Float> floatValues) {
        ErrorReportParams errorReport = new ErrorReportParams.ErrorReportParamsBuilder()
            .setErrorCode(errorCode)
            .setErrorMsg(errorMsg)
            .setCustomParams(customParams)
            .setLongValues(longValues)
            .setFloatValues(floatValues)
            .build();
        TrackerHolder.getEventTracker().reportError(errorReport);
    }
}
