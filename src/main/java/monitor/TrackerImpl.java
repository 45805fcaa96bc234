package monitor;

import androidx.annotation.NonNull;

import app.cdn.monitor.Reporter;

/**
 * Creates the Reporter of each task of one CdnConfig.
 */
public class TrackerImpl implements Reporter.Tracker {

    @NonNull
    public final String businessType;
    public final String appKey;

    public TrackerImpl(@NonNull String businessType, String appKey) {
        this.businessType = businessType;
        this.appKey = appKey;
    }

    @NonNull
    @Override
    public Reporter create(long loadId) {
        return new Reporter(businessType, loadId);
    }
}
