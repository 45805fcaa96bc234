/*
 * Fallback reporter: id reports are only written to the warning log, and key-value and PMM reports
 * are dropped. Static resource load metrics are handed to ChangePriceItem together with this
 * instance.
 */
package meco.statistic.idkey;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reporting.ChangePriceItem;
import reporting.BannerAdapter;
import reporting.DnsManager;

import java.util.Map;

import meco.logger.MLog;

public class DummyReporter implements BannerAdapter {
    private static final String TAG = "Meco.DummyReporter";

    /**
     * Only logs; the value is not sent anywhere.
     */
    @Override
    public void report(int id, int value) {
        MLog.w(TAG, "report: id %d, value %d", id, value);
    }

    @Override
    public void reportDaily(int id, int value) {
        MLog.w(TAG, "reportDaily: id %d, value %d", id, value);
    }

    /**
     * Does nothing, so the tags and fields are neither logged nor kept.
     */
    @Override
    public void reportKV(int groupID,
                         @NonNull Map<String, String> kv_tags,
                         @Nullable Map<String, String> kv_str_fields,
                         @Nullable Map<String, Long> kv_long_fields) {
    }

    @Override
    public void reportPMM(int groupID,
                          @NonNull Map<String, String> tags,
                          @Nullable Map<String, String> str_fields,
                          @Nullable Map<String, Long> long_fields) {

    }

    @Override
    public void reportStaticResourceLoadMetrics(@NonNull DnsManager metrics) {
        ChangePriceItem.reportStaticResourceLoadMetrics(this, metrics);
    }
}
