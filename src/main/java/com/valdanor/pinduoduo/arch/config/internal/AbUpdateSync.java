/*
 * Keeps per-module tallies of config storage reads and writes in static concurrent maps, and sends
 * them to ReportUtils under event id 20013 along with one-off load, save and write-error events.
 * Read results come in through reportAsync, which moves to a pool thread and passes into
 * checkReadRecord. That method flushes and resets the read tallies once their total passes
 * reportFrequency, then counts the new result. Write results are counted by updateWriteRecord and
 * leave the process only when a caller invokes reportWriteRecord, which reports and then clears
 * them. The methods that send reports, plus reportAsync and updateWriteRecord, do nothing when the
 * provider's request info says debug.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.ValueHolder;
import com.valdanor.pinduoduo.arch.config.internal.util.ProcessUtils2;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;

import app.remoteconfig.ReportConfig;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AbUpdateSync {
    /**
     * Read once when the class loads, so later values from ReportConfig are not seen. A read batch
     * is flushed once success plus error reads exceed this value.
     */
    public static final int reportFrequency;
    /**
     * Keyed by module id with "read" or "write" appended, e.g. module "abc" uses "abcread" and
     * "abcwrite". A missing key means zero, and clearing removes the key rather than storing 0.
     */
    public static final Map<String, Integer> successCounts = new ConcurrentHashMap();
    /**
     * Uses the same composite keys as successCounts, but only failures are counted here.
     */
    public static final Map<String, Integer> errorCounts = new ConcurrentHashMap();
    /**
     * Keyed by module id alone. It grows only for failed writes flagged as retries, and is cleared
     * with the other write tallies.
     */
    public static final Map<String, Integer> writeRetryErrorCounts = new ConcurrentHashMap();
    /**
     * Keyed by module id. Counts failed reads for which recordLoadFailure was given a true first
     * flag.
     */
    public static final Map<String, Integer> readErrorWhenLoadCounts = new ConcurrentHashMap();
    /**
     * Keyed by module id. A subset of readErrorWhenLoadCounts, counted only when the second flag
     * of recordLoadFailure is false.
     */
    public static final Map<String, Integer> loadFailedCounts = new ConcurrentHashMap();

    static {
        reportFrequency = ReportConfig.getReportFrequency();
    }

    /**
     * Drops all four read tallies for the module so the next batch starts from zero. Java monitors
     * are reentrant, so calling this while already holding moduleId's lock, as checkReadRecord
     * does, does not block.
     */
    public static void clearReadRecords(@NonNull String moduleId) {
        synchronized (moduleId) {
            successCounts.remove(moduleId + "read");
            errorCounts.remove(moduleId + "read");
            readErrorWhenLoadCounts.remove(moduleId);
            loadFailedCounts.remove(moduleId);
        }
    }

    public static void clearWriteRecords(@NonNull String moduleId) {
        synchronized (moduleId) {
            successCounts.remove(moduleId + "write");
            errorCounts.remove(moduleId + "write");
            writeRetryErrorCounts.remove(moduleId);
        }
    }

    /**
     * Reads the current tallies first and counts the new result after, so a report never includes
     * the call that triggers it. With reportFrequency 100, calls 1 to 101 only count. Call 102
     * sees 101 > 100, reports those 101 and clears them, then records itself, leaving a total of
     * 1.
     */
    public static void checkReadRecord(@NonNull String moduleId, boolean success, boolean z11, boolean z12) {
        synchronized (moduleId) {
            long successCount = getSuccessCount(moduleId, "read");
            long readErrorCount = getReadErrorCount(moduleId);
            int readErrorWhenLoadCount = getReadErrorWhenLoadCount(moduleId);
            int loadFailedCount = getLoadFailedCount(moduleId);
            if (successCount + readErrorCount > reportFrequency) {
                // In debug mode reportReadRecord sends nothing, but the clear below still runs.
                reportReadRecord(moduleId, successCount, readErrorCount, readErrorWhenLoadCount, loadFailedCount);
                clearReadRecords(moduleId);
            }
            if (success) {
                incrementSuccessCount(moduleId, "read");
            } else {
                incrementErrorCount(moduleId, "read");
                // A failed read may also raise the load-related tallies, depending on the two
                // flags, which are passed through unchanged.
                recordLoadFailure(moduleId, z11, z12);
            }
        }
    }

    /**
     * Widens the stored Integer to long; an absent key yields 0.
     */
    public static long getErrorCount(@NonNull String moduleId, @NonNull String operation) {
        Integer num = errorCounts.get(moduleId + operation);
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    public static int getLoadFailedCount(@NonNull String moduleId) {
        Integer num = loadFailedCounts.get(moduleId);
        return num == null ? 0 : num.intValue();
    }

    public static long getReadErrorCount(@NonNull String moduleId) {
        Integer num = errorCounts.get(moduleId + "read");
        return num == null ? 0 : num.intValue();
    }

    public static int getReadErrorWhenLoadCount(@NonNull String moduleId) {
        Integer num = readErrorWhenLoadCounts.get(moduleId);
        return num == null ? 0 : num.intValue();
    }

    public static long getSuccessCount(@NonNull String moduleId, @NonNull String operation) {
        Integer num = successCounts.get(moduleId + operation);
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    public static long getWriteRetryErrorCount(@NonNull String moduleId) {
        Integer num = writeRetryErrorCounts.get(moduleId);
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    /**
     * Read-modify-write under the moduleId lock. The concurrent map makes a single get or put
     * atomic but not the pair of them, so the lock serializes the pair for callers that share the
     * same moduleId object.
     */
    public static void incrementErrorCount(@NonNull String moduleId, @NonNull String operation) {
        synchronized (moduleId) {
            Map<String, Integer> map = errorCounts;
            Integer num = map.get(moduleId + operation);
            if (num == null) {
                num = 0;
            }
            int intValue = num.intValue();
            map.put(moduleId + operation, Integer.valueOf(intValue + 1));
        }
    }

    /**
     * Returns the count after the increment, e.g. 1 for the first success on a key.
     */
    public static int incrementSuccessCount(@NonNull String moduleId, @NonNull String operation) {
        synchronized (moduleId) {
            Map<String, Integer> map = successCounts;
            Integer num = map.get(moduleId + operation);
            if (num == null) {
                num = 0;
            }
            int intValue = num.intValue();
            map.put(moduleId + operation, Integer.valueOf(intValue + 1));
            return intValue + 1;
        }
    }

    /**
     * Counts only when isRetry is true.
     */
    public static void incrementWriteRetryCount(@NonNull String moduleId, boolean isRetry) {
        if (!isRetry) {
            return;
        }
        synchronized (moduleId) {
            Map<String, Integer> map = writeRetryErrorCounts;
            Integer num = map.get(moduleId);
            if (num == null) {
                num = 0;
            }
            int intValue = num.intValue();
            map.put(moduleId, Integer.valueOf(intValue + 1));
        }
    }

    public static void recordReadResult(@NonNull String moduleId, boolean success, boolean z11, boolean z12) {
        checkReadRecord(moduleId, success, z11, z12);
    }

    /**
     * With a false first flag nothing is counted. With it true, readErrorWhenLoadCounts goes up by
     * one, and loadFailedCounts also goes up unless the second flag is true.
     */
    public static void recordLoadFailure(@NonNull String moduleId, boolean z10, boolean z11) {
        if (!z10) {
            return;
        }
        synchronized (moduleId) {
            Map<String, Integer> map = readErrorWhenLoadCounts;
            Integer num = map.get(moduleId);
            if (num == null) {
                num = 0;
            }
            int intValue = num.intValue();
            map.put(moduleId, Integer.valueOf(intValue + 1));
            if (z11) {
                return;
            }
            Map<String, Integer> map2 = loadFailedCounts;
            Integer num2 = map2.get(moduleId);
            if (num2 == null) {
                num2 = 0;
            }
            int intValue2 = num2.intValue();
            map2.put(moduleId, Integer.valueOf(intValue2 + 1));
        }
    }

    /**
     * Debug builds record nothing. Otherwise the counting and any threshold report run on a
     * ThreadBiz.BS pool thread, so the caller's thread does not wait on the lock or on the report
     * call.
     */
    public static void reportAsync(@NonNull final String moduleId, final boolean success, final boolean z11, final boolean z12) {
        if (RemoteConfig.getProvider().getRequestInfo().isDebug()) {
            return;
        }
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "AbUpdateSync#reportAsync", new Runnable() {
            @Override
            public void run() {
                AbUpdateSync.recordReadResult(moduleId, success, z11, z12);
            }
        });
    }

    /**
     * Sends only the module tag, plus the message when it is non-empty. A null or empty failMsg
     * still sends an event, with an empty string map.
     */
    public static void reportLoadFailMsg(@NonNull String moduleId, @Nullable String failMsg) {
        if (RemoteConfig.getProvider().getRequestInfo().isDebug()) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("module_id", moduleId);
        HashMap hashMap2 = new HashMap();
        if (!TextUtils.isEmpty(failMsg)) {
            hashMap2.put("load_local_data_fail_msg", failMsg);
        }
        Logger.i("PinRC.MMKVWriteReadRecord", "reportLoadData tagMap: " + hashMap + " stringMap: " + hashMap2);
        ReportUtils.reportImmediatelyPmm(20013L, hashMap, hashMap2, null);
    }

    /**
     * The three booleans are sent as "true"/"false" strings in the tag map next to the module id.
     * The message goes in the separate string map only when it is non-empty.
     */
    public static void reportLoadStatus(@NonNull String moduleId, boolean loadSuccess, @Nullable String failMsg, boolean isReadError, boolean isFileEmpty) {
        if (RemoteConfig.getProvider().getRequestInfo().isDebug()) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("module_id", moduleId);
        hashMap.put("load_local_data_status", String.valueOf(loadSuccess));
        hashMap.put("load_local_is_read_error", String.valueOf(isReadError));
        hashMap.put("load_local_is_file_empty", String.valueOf(isFileEmpty));
        HashMap hashMap2 = new HashMap();
        if (!TextUtils.isEmpty(failMsg)) {
            hashMap2.put("load_local_data_fail_msg", failMsg);
        }
        Logger.i("PinRC.MMKVWriteReadRecord", "reportLoadData tagMap: " + hashMap + " stringMap: " + hashMap2);
        ReportUtils.reportImmediatelyPmm(20013L, hashMap, hashMap2, null);
    }

    /**
     * Counts go in the fourth argument as Long values, and the third argument is null. The process
     * name tag keeps tallies from different processes of the app apart.
     */
    public static void reportReadRecord(@NonNull String moduleId, long readSuccessNum, long readErrorNum, long readErrorNumWhenLoad, long readErrorNumLoadedFailed) {
        if (RemoteConfig.getProvider().getRequestInfo().isDebug()) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("module_id", moduleId);
        hashMap.put("type", "read");
        hashMap.put("report_process_name", ProcessUtils2.getProcessName());
        HashMap hashMap2 = new HashMap();
        hashMap2.put("read_error_num", Long.valueOf(readErrorNum));
        hashMap2.put("read_success_num", Long.valueOf(readSuccessNum));
        hashMap2.put("read_error_num_when_load", Long.valueOf(readErrorNumWhenLoad));
        hashMap2.put("read_error_num_loaded_failed", Long.valueOf(readErrorNumLoadedFailed));
        ReportUtils.reportImmediatelyPmm(20013L, hashMap, null, hashMap2);
    }

    public static void reportSaveFileFailed(@NonNull String moduleId, @Nullable String failMsg) {
        if (RemoteConfig.getProvider().getRequestInfo().isDebug()) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("module_id", moduleId);
        HashMap hashMap2 = new HashMap();
        if (!TextUtils.isEmpty(failMsg)) {
            hashMap2.put("save_file_failed", failMsg);
        }
        Logger.i("PinRC.MMKVWriteReadRecord", "reportLoadData tagMap: " + hashMap + " stringMap: " + hashMap2);
        ReportUtils.reportImmediatelyPmm(20013L, hashMap, hashMap2, null);
    }

    public static void reportWriteErrorCodes(@NonNull String moduleId, @Nullable Set<String> set) {
        if (RemoteConfig.getProvider().getRequestInfo().isDebug()) {
            return;
        }
        // A null or empty set falls through to the warning below, so both cases log "errorCodes is
        // null".
        if (set != null && !set.isEmpty()) {
            Iterator<String> it = set.iterator();
            // Collecting normalized codes in a set sends one event per distinct result: {"2", "7",
            // "1"} becomes {"-1", "1"}, which is two reports.
            Set<String> hashSet = new HashSet<>();
            // codes 2, 3, 4 and unknown codes are all reported as -1
            while (it.hasNext()) {
                String next = it.next();
                // Empty entries are skipped with a warning and produce no report.
                if (TextUtils.isEmpty(next)) {
                    Logger.w("PinRC.MMKVWriteReadRecord", "reportWriteErrorCode errorCode is empty");
                } else if (next.equals(String.valueOf(2)) || next.equals(String.valueOf(3)) || next.equals(String.valueOf(4))) {
                    hashSet.add(String.valueOf(-1));
                } else if (next.equals(String.valueOf(1))) {
                    hashSet.add(String.valueOf(1));
                } else if (next.equals(String.valueOf(-100))) {
                    hashSet.add(String.valueOf(-100));
                } else {
                    hashSet.add(String.valueOf(-1));
                }
            }
            for (String normalizedCode : hashSet) {
                HashMap hashMap = new HashMap();
                hashMap.put("module_id", moduleId);
                hashMap.put("error_code", normalizedCode);
                ReportUtils.reportImmediatelyPmm(20013L, hashMap, null, null);
                Logger.i("PinRC.MMKVWriteReadRecord", "reportWrite tagMap: " + hashMap);
            }
            return;
        }
        Logger.w("PinRC.MMKVWriteReadRecord", "reportWriteErrorCode errorCodes is null");
    }

    /**
     * Reads the three write tallies built up by updateWriteRecord, sends them, then resets them so
     * the next report covers only later writes.
     */
    public static void reportWriteRecord(@NonNull String moduleId) {
        if (RemoteConfig.getProvider().getRequestInfo().isDebug()) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("module_id", moduleId);
        hashMap.put("type", "write");
        hashMap.put("report_process_name", ProcessUtils2.getProcessName());
        HashMap hashMap2 = new HashMap();
        hashMap2.put("write_error_num", Long.valueOf(getErrorCount(moduleId, "write")));
        hashMap2.put("write_success_num", Long.valueOf(getSuccessCount(moduleId, "write")));
        hashMap2.put("write_retry_error_num", Long.valueOf(getWriteRetryErrorCount(moduleId)));
        Logger.i("PinRC.MMKVWriteReadRecord", "reportWrite tagMap: " + hashMap + " longMap: " + hashMap2);
        ReportUtils.reportImmediatelyPmm(20013L, hashMap, null, hashMap2);
        clearWriteRecords(moduleId);
    }

    /**
     * A null holder is logged and counted nowhere. isFlag() true counts as a success. A failure
     * counts as an error, and also as a retry error when isRetry is true.
     */
    public static void updateWriteRecord(@NonNull String moduleId, @Nullable ValueHolder valueHolder, boolean isRetry) {
        // Returning here means debug runs leave the write tallies untouched.
        if (RemoteConfig.getProvider().getRequestInfo().isDebug()) {
            return;
        }
        if (valueHolder == null) {
            Logger.w("PinRC.MMKVWriteReadRecord", "updateWriteRecord dataWithCode is null");
        } else if (valueHolder.isFlag()) {
            incrementSuccessCount(moduleId, "write");
        } else {
            incrementErrorCount(moduleId, "write");
            incrementWriteRetryCount(moduleId, isRetry);
        }
    }
}
