package app.report;

import java.util.Map;

/**
 * Where the web engine sends its counters and monitoring reports.
 */
public interface PmmReporter {

    void report(int reportId, int value);

    void reportDaily(int reportId, int value);

    void reportKV(int reportId, Map<String, String> stringTags, Map<String, String> longTags,
                  Map<String, Long> timings);

    void reportPMM(int reportId, Map<String, String> stringTags, Map<String, String> longTags,
                   Map<String, Long> timings);
}
