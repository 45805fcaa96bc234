/*
 * Binds a fixed report id and logs every call at info level. Each call is then forwarded to
 * whatever reporter ReportMgr holds at that moment. The reporter is looked up on each call rather
 * than cached, so instances created before ReportMgr.init still reach the reporter installed
 * later.
 */
package meco.statistic.idkey;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.SparseArrayUtil;

import java.util.Map;

import meco.logger.MLog;
import meco.statistic.ReportMgr;

public class IDKeyReport {
    private static final String TAG = "Meco.IDKeyReport";
    /**
     * Used as the id for plain and daily reports, and as the group id for key-value and PMM
     * reports.
     */
    private int id;

    public IDKeyReport(int id) {
        this.id = id;
    }

    public void report(int value) {
        MLog.i(TAG, "report: id %d, value %d", id, value);
        ReportMgr.getInstance().getReporter().report(id, value);
    }

    public void reportDaily(int value) {
        MLog.i(TAG, "reportDaily: id %d, value %d", id, value);
        ReportMgr.getInstance().getReporter().reportDaily(id, value);
    }

    /**
     * Takes no string fields; null is passed in their place.
     */
    public void reportKv(@Nullable Map<String, String> kv_tags,
                         @Nullable Map<String, Long> kv_long_fields) {
        MLog.i(TAG, "reportKV: id %d, tags %s, long %s",
                id, SparseArrayUtil.mapToString(kv_tags), SparseArrayUtil.mapToString(kv_long_fields));
        ReportMgr.getInstance().getReporter().reportKV(id, kv_tags, null, kv_long_fields);
    }

    public void reportPMM(@NonNull Map<String, String> tags,
                          @Nullable Map<String, String> str_fields,
                          @Nullable Map<String, Long> long_fields) {
        MLog.i(TAG, "reportKV: id %d, tags %s, stings %s, long %s",
                id, SparseArrayUtil.mapToString(tags), SparseArrayUtil.mapToString(str_fields),
                SparseArrayUtil.mapToString(long_fields));
        ReportMgr.getInstance().getReporter().reportPMM(id, tags, str_fields, long_fields);
    }
}
