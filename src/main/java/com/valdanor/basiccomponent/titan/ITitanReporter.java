/*
 * Declares two reporting sinks: errorReport for errors with an id, a code, a message and optional
 * extras, and titanSceneReport for scene results with optional string, float and long maps.
 * Integer ids 1 to 4 name the report types.
 */
package com.valdanor.basiccomponent.titan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface ITitanReporter {
    int TitanReportTypeTimeProfiler = 1;
    int TitanReportTypeReachablityProfiler = 2;
    int TitanReportTypeApiSeletorSence = 3;
    int TitanReportTypeSession = 4;

    String TAG = "TitanReporter";

    public void errorReport(int titanReportErrorId, int errorMessage, @NonNull String exMsg, @Nullable Map<String, String> extraMap);

    public void titanSceneReport(int senceId, int value, @Nullable Map<String, String> strEntries, @Nullable Map<String, String> strLongEntries, @Nullable Map<String, Float> floatEntries, @Nullable Map<String, Long> entries);

    /**
     * Accepts and discards every report, so reporting through it has no effect.
     */
    static final ITitanReporter PLACEHOLDER_REPORTER = new ITitanReporter() {
        @Override
        public void errorReport(final int titanReportErrorId, final int errorMessage, @NonNull final String exMsg, @Nullable final Map<String, String> extraMap) {
        }

        @Override
        public void titanSceneReport(final int senceId, final int resultCode, @Nullable final Map<String, String> strEntries, @Nullable final Map<String, String> strLongEntries,
                                     @Nullable final Map<String, Float> floatEntries, @Nullable final Map<String, Long> bizStrEntries) {

        }
    };
}
