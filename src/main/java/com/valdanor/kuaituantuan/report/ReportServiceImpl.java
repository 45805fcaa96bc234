/*
 * Exposes the reporting services through TrackProvider. The stats builder is the no-op delegate's
 * on the test server and a new ErrorEventTracker builder otherwise. getReporter returns the
 * PmmReporter singleton, and event() comes from the no-op delegate.
 */
package com.valdanor.kuaituantuan.report;

import androidx.annotation.NonNull;

import com.valdanor.core.track.api.IEventTrack;

import java.util.Map;

import app.info.KttAppInfo;
import pmm.PmmReportDelegate;
import app.track.stub.NoopTrackProvider;
import app.track.stub.TrackProvider;
import app.report3.EventBuilder;
import app.report3.MetricReporter;

public class ReportServiceImpl implements TrackProvider {
    public final TrackProvider delegate = new NoopTrackProvider();

    @Override
    @NonNull
    public EventBuilder getStatsBuilder() {
        // On the test server, stats events go to the no-op provider and never reach the error
        // tracker.
        if (KttAppInfo.isTestServer()) {
            return this.delegate.getStatsBuilder();
        }
        return ErrorEventTracker.create();
    }

    @Override
    @NonNull
    public MetricReporter getPmmReporter() {
        // A new adapter is built on each call; its methods post to PmmReporter asynchronously.
        return new MetricReporter() {
            @Override
            public void reportWithTags(long id, Map<String, String> primary, Map<String, String> secondary) {
            }

            @Override
            public void reportSimple(long id, Map<String, String> values) {
                // values are passed as tags with no float metrics, so only the tags are sent.
                PmmReporter.getInstance().postFloatReport(id, values, null, false);
            }

            @Override
            public void reportWithCounters(long id, Map<String, String> tags, Map<String, String> extras, Map<String, Long> counters) {
                // The tags argument is not forwarded: extras become the tags and counters the long
                // values.
                PmmReporter.getInstance().reportCustomAsync(id, extras, counters);
            }

            @Override
            public void reportWithFloats(long id, Map<String, String> tags, Map<String, Float> metrics) {
                PmmReporter.getInstance().postFloatReport(id, tags, metrics, false);
            }
        };
    }

    @Override
    @NonNull
    public PmmReportDelegate getReporter() {
        return PmmReporter.getInstance();
    }

    @Override
    @NonNull
    public IEventTrack event() {
        return this.delegate.event();
    }
}
