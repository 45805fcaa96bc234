/*
 * Reports under an int id with string meta and extra maps plus float and long maps.
 */
package app.effect2;

import androidx.annotation.NonNull;

import java.util.Map;

public interface PmmReporter {
    void report(int uniqueId, @NonNull Map<String, String> metaMap,
                   @NonNull Map<String, String> extraInfoMap, @NonNull Map<String, Float> floatMap,
                   @NonNull Map<String, Long> longMap);
}
