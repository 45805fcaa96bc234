package image.monitor;

import androidx.annotation.NonNull;

/**
 * Used while no plugin supplies report ids: every id is 0, so no image report is sent.
 */
public class DefaultReportIdProvider implements ReportIdProvider {
    private final ReportIds reportIds = new ReportIds();

    @NonNull
    @Override
    public ReportIds getReportIds() {
        return reportIds;
    }
}
