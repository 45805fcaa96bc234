/*
 * Holds the process-wide reporter in an eagerly created singleton. Until init is called, every
 * lookup returns a DummyReporter.
 */
package meco.statistic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reporting.BannerAdapter;

import meco.statistic.idkey.DummyReporter;

public class ReportMgr {

    private static final ReportMgr instance = new ReportMgr();

    @NonNull
    private BannerAdapter reporter = new DummyReporter();

    private ReportMgr() {
    }

    /**
     * Rejects null with IllegalArgumentException, so the reporter field is never set to null.
     */
    public void init(@Nullable BannerAdapter reporter) {
        if (reporter == null) {
            throw new IllegalArgumentException("reporter can not be null");
        }
        this.reporter = reporter;
    }

    @NonNull
    public static ReportMgr getInstance() {
        return instance;
    }

    @NonNull
    public BannerAdapter getReporter() {
        return this.reporter;
    }
}
