/*
 * Declares four reporting entry points, each annotated @NonNull, which NoopTrackProvider fills
 * with objects that do nothing.
 */
package app.track.stub;

import androidx.annotation.NonNull;

import com.valdanor.core.track.api.IEventTrack;

import report2.PmmReporter;
import app.report3.EventBuilder;
import app.report3.MetricReporter;

public interface TrackProvider {
    @NonNull
    PmmReporter getReporter();

    @NonNull
    EventBuilder getStatsBuilder();

    @NonNull
    MetricReporter getPmmReporter();

    @NonNull
    IEventTrack event();
}
