package pmm;

import androidx.annotation.NonNull;

import app.report4.ApiReport;
import report2.PmmReporter;

/**
 * The app's PMM reporter: a PmmReporter whose API reports go to reportApi.
 */
public interface PmmReportDelegate extends PmmReporter {

    void reportApi(@NonNull ApiReport apiReport);

    @Override
    default void reportCustom(@NonNull ApiReport apiReport) {
        reportApi(apiReport);
    }
}
