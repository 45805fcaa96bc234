package com.valdanor.pinduoduo.report.cmt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.pmm.request.ReportRequestManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 上报数据的收集入口。原实现是一个本地库：收下数据后攒批，再经 {@link ReportRequestManager} 发出，
 * 发送结果由 {@link #cmtSendCallback} 交回。这里没有该本地库，收下的数据立即交给
 * ReportRequestManager 发送，结果只记日志。
 */
public final class CmtReporter {
    private static final String TAG = "CmtReporter";
    private static final CmtReporter INSTANCE = new CmtReporter();
    private static final AtomicLong sRequestId = new AtomicLong(1);

    private CmtReporter() {
    }

    @NonNull
    public static CmtReporter getInstance() {
        return INSTANCE;
    }

    public static void cmtByteDataCollect(@Nullable String url, @Nullable byte[] data) {
        ReportRequestManager.getInstance().report(sRequestId.getAndIncrement(), url, data, "cmt");
    }

    /**
     * 需要尽快发出的数据；没有攒批，与 cmtByteDataCollect 相同。
     */
    public static void cmtByteDataCollectRapidly(@Nullable String url, @Nullable byte[] data) {
        ReportRequestManager.getInstance().report(sRequestId.getAndIncrement(), url, data, "cmt_rapid");
    }

    /**
     * @param result 0 成功，1 失败，2 放弃
     */
    public static void cmtSendCallback(long requestId, @Nullable String url, int result, long httpCode) {
        if (result != 0) {
            Logger.w(TAG, "request %d to %s failed, result: %d, httpCode: %d", requestId, url, result, httpCode);
        } else {
            Logger.d(TAG, "request %d to %s sent, httpCode: %d", requestId, url, httpCode);
        }
    }
}
