/*
 * Stores a provider class on the TrackerHolder singleton for later reflective instantiation.
 */
package app.tracker;

import app.track.stub.TrackProvider;

public class TrackerRegistry {
    public static void register(Class<? extends TrackProvider> trackerProvider) {
        TrackerHolder.getInstance().setTrackerClass(trackerProvider);
    }
}
