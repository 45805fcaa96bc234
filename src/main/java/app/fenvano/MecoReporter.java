/*
 * Sends metric reports through the event tracker. Only reportPMM does anything: it builds a
 * CustomReport and hands it to reportCommon, while report, reportDaily and reportKV have empty
 * bodies and drop their input.
 */
package app.fenvano;

import app.report.PmmReporter;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import java.util.Map;

public class MecoReporter implements PmmReporter {
    @Override
    public void report(int reportId, int value) {

    }

    @Override
    public void reportDaily(int reportId, int value) {

    }

    @Override
    public void reportKV(int reportId, Map<String, String> stringTags, Map<String, String> longTags,
                         Map<String, Long> timings) {

    }

    @Override
    public void reportPMM(int reportId, Map<String, String> stringTags, Map<String, String> longTags,
                          Map<String, Long> timings) {
        // stringTags become tags, longTags become extras and timings stay timings; the built
        // report goes to the shared event tracker.
        CustomReport customReport = new CustomReport.Builder()
                .withReportId(reportId)
                .withTags(stringTags)
                .withExtras(longTags)
                .withTimings(timings)
                .build();
        TrackerHolder.getEventTracker().reportCommon(customReport);
    }
}
