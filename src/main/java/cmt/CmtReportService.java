package cmt;

import java.util.Map;

import app.report4.CustomReport;
import pmm.report.PmmReporter;

/**
 * CMT metrics of the effect SDK: one report per group id, sent as a custom PMM report (tags,
 * string values, float and long values).
 */
public final class CmtReportService {

    private static final CmtReportService INSTANCE = new CmtReportService();

    private CmtReportService() {
    }

    public static CmtReportService getInstance() {
        return INSTANCE;
    }

    public void report(long groupId, Map<String, String> tags, Map<String, String> values,
                       Map<String, Float> floats, Map<String, Long> longs) {
        PmmReporter.getInstance().reportCommon(new CustomReport.Builder()
                .withReportId(groupId)
                .withTags(tags)
                .withExtras(values)
                .withFloats(floats)
                .withTimings(longs)
                .build());
    }

    public void reportWithTags(long groupId, Map<String, String> tags, Map<String, String> values,
                               Map<String, Float> floats) {
        report(groupId, tags, values, floats, null);
    }
}
