/*
 * Reporting contract that takes a numeric id plus string-tag, detail and numeric metric maps.
 */
package app.effect2;

import java.util.Map;

public interface CmtReporter2 {
    void cmtPBReportWithTags(long uniqueId, Map<String, String> errorInfo, Map<String, String> noReportErrInfo, Map<String, Float> errFloatMap);

    void report(long uniqueId, Map<String, String> tags, Map<String, String> details, Map<String, Float> floatMap, Map<String, Long> longMap);
}
