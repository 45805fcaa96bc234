/*
 * Declares four report methods, each taking a long identifier and string-keyed maps of tags or
 * values, differing in whether counters, float metrics or none are passed.
 */
package app.report3;

import java.util.Map;

public interface MetricReporter {
    void reportWithCounters(long timestamp, Map<String, String> tags, Map<String, String> extras, Map<String, Long> counters);
    void reportWithFloats(long timestamp, Map<String, String> tags, Map<String, Float> metrics);
    void reportSimple(long itemId, Map<String, String> values);
    void reportWithTags(long itemId, Map<String, String> primary, Map<String, String> secondary);
}
