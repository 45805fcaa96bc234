/*
 * Turns error callbacks into custom tracker reports: thrown errors become stack-trace text, and
 * every path carrying a map ends in onCompUnexpected, which tags the event and sends it to the
 * shared event tracker. The two callbacks without a payload hand off to ErrorReporting with this
 * reporter instead.
 */
package com.valdanor.pinduoduo.arch.vita.dummy;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.reporter.ErrorReporter;

import app.errorreport.ErrorReporting;

import app.report4.CustomReport;

import app.tracker.TrackerHolder;

import java.util.HashMap;
import java.util.Map;

public class DummyErrorReporter implements ErrorReporter {

    @Override
    public void onCaughtThrowable(@NonNull Throwable t) {
        // Uses undefined as the tag and an empty component id.
        onCaughtThrowable("undefined", "", t);
    }

    @Override
    public void onCompUnexpected(@NonNull String errorTag, @NonNull String compId, @Nullable Map<String, String> extraPayload) {
        Map<String, String> tags = new HashMap<>();
        tags.put("track_key", "on_unexpected");
        // The tag is prefixed, so an errorTag of load_fail is sent as dummy_load_fail.
        tags.put("error_tag", "dummy_" + errorTag);
        tags.put("comp_id", compId);

        CustomReport customReport = new CustomReport.Builder()
                .withReportId(90377L)
                .withTags(tags)
                .withExtras(extraPayload)
                .build();
        TrackerHolder.getEventTracker().reportCommon(customReport);
    }

    @Override
    public void onUnexpected(@NonNull String errorTag, @Nullable Map<String, String> extraPayload) {
        // Goes through the same report path with an empty component id.
        onCompUnexpected(errorTag, "", extraPayload);
    }

    @Override
    public void onCaughtThrowable(@NonNull String errorTag, @NonNull String compId, @NonNull Throwable t) {
        Map<String, String> extraPayload = new HashMap<>();
        // The full stack trace becomes the only extra, under the exception key.
        extraPayload.put("exception", Log.getStackTraceString(t));
        onCompUnexpected(errorTag, compId, extraPayload);
    }

    @Override
    public void onCompUnexpected(String errorTag, String compId) {
        ErrorReporting.reportCompUnexpected(this, errorTag, compId);
    }

    @Override
    public void onUnexpected(String errorTag) {
        ErrorReporting.reportUnexpected(this, errorTag);
    }
}
