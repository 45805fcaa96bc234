/*
 * Holds the process-wide TrackProvider and hands out its reporters and event tracker. Loading the
 * class runs TrackerInit, which registers a provider class through TrackerRegistry. getTracker
 * then instantiates that class reflectively on first use and caches it, falling back to a
 * NoopTrackProvider. Every reporter accessor goes through getTracker, so each one also gets the
 * no-op fallback.
 */
package app.tracker;

import androidx.annotation.NonNull;

import app.track.stub.NoopTrackProvider;
import app.track.stub.TrackProvider;

import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.IEventTrack;

import report2.PmmReporter;

import app.report3.EventBuilder;
import app.report3.MetricReporter;

public class TrackerHolder {
    public static volatile TrackerHolder instance = null;

    public static TrackerHolder getInstance() {
        if (instance == null) instance = new TrackerHolder();
        return instance;
    }

    public TrackProvider tracker;
    public Class<? extends TrackProvider> trackerClass;

    // init
    static {
        // Static initialisers run in textual order, so this block runs after the instance field is
        // set to null; if it were placed above that field, the later null assignment would wipe
        // the instance holding the registered class.
        TrackerInit.init();
    }

    @NonNull
    public static TrackProvider getTracker() {
        TrackProvider trackProvider = getInstance().tracker;
        if (null == trackProvider) {
            Class<? extends TrackProvider> tClass = getInstance().trackerClass;
            if (null != tClass) {
                try {
                    trackProvider = tClass.newInstance();
                    getInstance().tracker = trackProvider;
                } catch (Exception e) {
                    Logger.e("Pdd.ITracker", e);
                }
            }

            // The no-op fallback is not cached, so a later call tries instantiation again once a
            // class is set or after an earlier failure.
            if (null == trackProvider) {
                trackProvider = new NoopTrackProvider();
            }
        }
        return trackProvider;
    }

    @NonNull
    public static PmmReporter getEventTracker() {
        return getTracker().getReporter();
    }

    @Deprecated
    @NonNull
    public static MetricReporter getTrackerOld() {
        return getTracker().getPmmReporter();
    }


    @Deprecated
    @NonNull
    public static EventBuilder getTrackerLegacy() {
        return getTracker().getStatsBuilder();
    }

    @NonNull
    public static IEventTrack event2() {
        return getTracker().event();
    }

    public void setTrackerClass(Class<? extends TrackProvider> trackerClass) {
        this.trackerClass = trackerClass;
    }
}
