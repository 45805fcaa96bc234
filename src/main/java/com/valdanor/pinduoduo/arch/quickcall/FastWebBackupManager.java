/*
 * Prepares a second, unstarted QuickCall as a backup for a fast-web request and files it in a
 * static map keyed by the original request's trace id. A later entry for the same trace id
 * replaces the earlier one.
 */
package com.valdanor.pinduoduo.arch.quickcall;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.StringUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import callinfo.CallRecord;
import callinfo.FastWebDetailModel;

public class FastWebBackupManager {
    public static HashMap<String, QuickCall> backupCalls = new HashMap<>();

    /**
     * 创建（但不执行）备份FastWeb请求
     */
    public static void recordBackupCall(@Nullable final String traceId, @Nullable final AtomicBoolean backupFalg, @NonNull QuickCall.Builder builder) {
        if (TextUtils.isEmpty(traceId))
            return;
        CallRecord callrecord = new CallRecord();
        // The backup gets its own trace id. For example, a 32-character UUID plus the prefix gives
        // 39 characters, which is cut to the first 32.
        String backupTrackId = "fastweb" + StringUtil.get32UUID();
        if (backupTrackId.length() > 32)
            backupTrackId = backupTrackId.substring(0, 32);
        callrecord.traceId = backupTrackId;
        callrecord.customTraceId = true;
        // Replacing the CallRecord tag stops the backup from sharing the original request's
        // record. Because the id is already set, the QuickCall constructor keeps it instead of
        // generating one.
        builder.requestBuilder.tag(CallRecord.class, callrecord);
        QuickCall backupQuickCall = builder.build();
        FastWebDetailModel backupWebDetailModel = FastWebRequestMonitor.getModelFromRequest(backupQuickCall.fetchRequest());
        // Only a built call whose request carries a FastWebDetailModel is marked and stored;
        // otherwise the backup is built and then dropped.
        if (backupWebDetailModel != null) {
            backupWebDetailModel.backupCall = true;
            backupWebDetailModel.backupFlag = backupFalg;
            backupCalls.put(traceId, backupQuickCall);
            Logger.i("FastWebQuickcallManager", "recordBackUpQuickcall:traceId:%s ,backupTrackId:%s", traceId, backupTrackId);
        }
    }
}
