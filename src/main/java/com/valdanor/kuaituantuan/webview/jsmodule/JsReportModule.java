/*
 * Bridge module JSPMMReport forwards a custom event from page scripts to ReportUtils.reportEvent,
 * using report_key, report_value and group_id.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.text.TextUtils;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.ReportUtils;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;

@JsGlobalModule(JsReportModule.JS_PMMREPORT)
public class JsReportModule {
    static final String JS_PMMREPORT = "JSPMMReport";

    @JsInterface
    public void customReport(BridgeRequest request, ResultListener callback) {
        try {
            String reportKey = request.optString("report_key");
            String reportValue = request.optString("report_value");
            Long groupId = Long.valueOf(request.optLong("group_id"));
            // All three values are required: an empty key or value, or a group id of 0, replies
            // 60003 and reports nothing.
            if (TextUtils.isEmpty(reportKey) || TextUtils.isEmpty(reportValue) || groupId.longValue() == 0) {
                callback.onResult(60003, null);
            } else {
                ReportUtils.reportEvent(groupId, reportKey, reportValue);
                callback.onResult(0, null);
            }
        } catch (Exception e) {
            callback.onResult(60000, null);
            PLog.i(JS_PMMREPORT, e.getMessage() == null ? "" : e.getMessage());
        }
    }
}
