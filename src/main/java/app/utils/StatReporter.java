/*
 * Builds a CustomReport from an event id plus optional tag, string, long and float maps and hands
 * it to the shared event tracker.
 */
package app.utils;

import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import java.util.Map;

public class StatReporter {

    /**
     * ApkArchUtil calls this with only tags set and null for the other three maps.
     */
    public static void report(long event,
                              Map<String, String> tags,
                              Map<String, String> strs,
                              Map<String, Long> longs,
                              Map<String, Float> flos) {
        CustomReport mCustomReport = new CustomReport.Builder()
                .withReportId(event)
                .withTags(tags)
                .withExtras(strs)
                .withTimings(longs)
                .withFloats(flos)
                .build();
        TrackerHolder.getEventTracker().reportCommon(mCustomReport);
    }


}
