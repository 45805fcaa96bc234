package app.report;

import java.util.Map;

import app.report4.CustomReport;
import app.tracker.TrackerHolder;

/**
 * Sends a monitoring report with its tags through the event tracker.
 */
public final class ReportManager {

    private ReportManager() {
    }

    public static void report(int reportId, Map<String, String> tags) {
        CustomReport customReport = new CustomReport.Builder()
                .withReportId(reportId)
                .withTags(tags)
                .build();
        TrackerHolder.getEventTracker().reportCommon(customReport);
    }
}
