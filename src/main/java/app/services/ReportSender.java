package app.services;

import androidx.annotation.NonNull;

import app.effect2.PmmReporter;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import com.valdanor.pinduoduo.effect.foundation.utils.AbTagReporter;

import java.util.Map;

public class ReportSender implements PmmReporter {

    /**
     * 上报 PMM
     *
     * @param reportId  report id
     * @param tags      tags，上报前会附加 AB 标签
     * @param extras    extras
     * @param floats    floats
     * @param longs     longs
     */
    @Override
    public void report(int reportId, @NonNull Map<String, String> tags, @NonNull Map<String, String> extras, @NonNull Map<String, Float> floats, @NonNull Map<String, Long> longs) {
        // Only tags get the AB tags appended. Extras, floats and longs are passed on as given.
        Map<String, String> tagsWithABTag = AbTagReporter.appendAbTags(reportId, tags);
        // The longs map is sent as the timings of the custom report.
        TrackerHolder.getEventTracker().reportCommon(new CustomReport.Builder()
                .withReportId(reportId)
                .withTags(tagsWithABTag)
                .withExtras(extras)
                .withFloats(floats)
                .withTimings(longs)
                .build());
    }

}
