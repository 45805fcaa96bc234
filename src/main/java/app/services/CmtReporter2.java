/*
 * Adapts metric reporting onto CmtReportService. Before forwarding, it passes the metrics map
 * through AbTagReporter.appendAbTags with the same timestamp, so A/B tags go out with both kinds
 * of report.
 */
package app.services;

import cmt.CmtReportService;

import com.valdanor.pinduoduo.effect.foundation.utils.AbTagReporter;

import java.util.Map;

public class CmtReporter2 implements app.effect2.CmtReporter2 {
    @Override
    public void report(long time,
                       Map<String, String> metrics,
                       Map<String, String> labels,
                       Map<String, Float> valueFloats,
                       Map<String, Long> valueLongs) {
        // The parameter is reassigned to whatever map appendAbTags returns, and that map is what
        // gets sent.
        metrics = AbTagReporter.appendAbTags(time, metrics);
        CmtReportService.getInstance().report(time, metrics, labels,valueFloats, valueLongs);

    }

    @Override
    public void cmtPBReportWithTags(long time,
                                    Map<String, String> metrics, Map<String, String> labels, Map<String, Float> valueFloats) {
        metrics = AbTagReporter.appendAbTags(time, metrics);
        // Unlike report, this path carries no long values and goes through reportWithTags.
        CmtReportService.getInstance().reportWithTags(time, metrics, labels, valueFloats);
    }
}
