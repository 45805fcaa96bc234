package event.report;

import androidx.annotation.Nullable;

import app.log.facade.LogFacade;
import app.tracker.TrackerHolder;

import com.valdanor.core.track.api.pmm.params.ErrorReportParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Errors of the event pipeline itself: 101 no url for an event, 102 empty event data, 103 local
 * events trimmed.
 */
public class ReportManager {
    private static final String TAG = "Event.ReportManager";
    public static final int MODULE_EVENT = 30093;

    public static void report(int code, @Nullable Map<String, String> extra) {
        LogFacade.logInfoFormat(TAG, "report code=%d extra=%s", code, extra);
        try {
            ErrorReportParams params = new ErrorReportParams.ErrorReportParamsBuilder()
                    .setModule(MODULE_EVENT)
                    .setErrorCode(code)
                    .setErrorMsg("event error " + code)
                    .setCustomParams(extra != null ? new HashMap<>(extra) : new HashMap<String, String>())
                    .build();
            TrackerHolder.getEventTracker().reportError(params);
        } catch (Throwable t) {
            LogFacade.logThrowable(TAG, t);
        }
    }
}
