/*
 * Sends upgrade progress reports to a fixed report endpoint as fire-and-forget web calls.
 * reportInstallOk fills an upgrade record from the running app's own build data and hands it to
 * report. report turns the action and the record into body parameters, adds fallback fields for a
 * finished install, and passes everything to sendRequest, which queues the call. A process-wide
 * instance is reached through getInstance, which keeps only the application context.
 */
package com.valdanor.app_upgrade.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.valdanor.app_upgrade.UpgradeConfig;
import com.valdanor.app_upgrade.bean.AppUpgradeInfo;
import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;

import java.io.IOException;

import app.foundation.Foundation;
import app.foundation.NetworkFactory;
import app.vita.RequestInfoUtils;

import okhttp3.HttpUrl;

public class UpgradeReporter {
    /** The system property ktt.api.host, where set, replaces this host (as in HttpConfig.getHost). */
    private static final String UPGRADE_REPORT_HOST = "https://meta.upgrade.example";
    @SuppressLint("StaticFieldLeak")
    public static volatile UpgradeReporter instance;
    public final Context context;

    public UpgradeReporter(Context context) {
        this.context = context;
    }

    public static UpgradeReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeReporter.class) {
                if (instance == null) {
                    // Holds the application context, not the caller's, so an activity passed in is
                    // never kept alive by this static field.
                    instance = new UpgradeReporter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The target fields come from the running app, so the report describes the build now
     * installed; buildNo is the only caller-supplied value.
     */
    public void reportInstallOk(int buildNo) {
        AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo();
        appUpgradeInfo.buildNo = buildNo;
        appUpgradeInfo.upgradeInternalNo = Foundation.getInstance().getTools().getInternalNo();
        appUpgradeInfo.version = Foundation.getInstance().getTools().getVersionName();
        report(ReportAction.InstallOk, appUpgradeInfo);
    }

    public void report(final ReportAction action, final AppUpgradeInfo upgradeInfo) {
        // The host comes from the system property when it is set, otherwise from the default.
        HttpUrl.Builder builder = HttpUrl.get(System.getProperty("ktt.api.host", UPGRADE_REPORT_HOST) + "/api/app/v1/upgrade/report").newBuilder();
        NetworkFactory.RequestBuilder mBodyParamsBuilder = Foundation.getInstance().getNetworkProvider().newBuilder()
                .addParam("code", String.valueOf(action.code))
                .addParam("to_build_no", String.valueOf(upgradeInfo.buildNo))
                .addParam("to_internal_no", upgradeInfo.upgradeInternalNo)
                .addParam("to_version", upgradeInfo.version);
        // Only the install-success report gets the fallback fields for sub-type and internal
        // number.
        if (action.equals(ReportAction.InstallOk)) {
            addFallbackParams(mBodyParamsBuilder);
        }
        // A callback is attached only for DownloadBegin, and only while the named flow-control
        // switch is on. Every other report is queued with a null callback and its outcome is
        // dropped.
        sendRequest(builder, mBodyParamsBuilder, false, action.equals(ReportAction.DownloadBegin) && AbTest.instance().isFlowControl("ab_app_upgrade_begin_report_5610", true) ? new QuickCall.Callback2<Void>() {
            @Override
            public void onResponse(HttpResponse<Void> response) {
                int statusCode = response.getCode();
                // On a reply, the HTTP status code is forwarded as text. On failure, the exception
                // message is forwarded in its place.
                com.valdanor.app_upgrade.UpgradeReporter.reportDownloadBeginApi(action, upgradeInfo, String.valueOf(statusCode));
            }

            @Override
            public void onFailure(IOException e) {
                com.valdanor.app_upgrade.UpgradeReporter.reportDownloadBeginApi(action, upgradeInfo, e.getMessage());
            }
        } : null);
    }

    public final void addFallbackParams(NetworkFactory.RequestBuilder builder) {
        UpgradeConfig processCallback = UpgradeConfig.getInstance();
        if (processCallback == null) {
            return;
        }

        // sub_type is filled from the upgrade config only when the request info has no sub-type of
        // its own.
        if (TextUtils.isEmpty(RequestInfoUtils.getSubType())) {
            builder.addParam("sub_type", processCallback.getUpgradeSubType());
        }

        // When the tools report no valid internal number (zero or below), the config value is sent
        // as both the current and the target internal number.
        if (Foundation.getInstance().getTools().getInternalNo() <= 0L) {
            builder.addParam("internal_no", processCallback.getUpgradeInternalNo());
            builder.addParam("to_internal_no", processCallback.getUpgradeInternalNo());
        }
    }

    public final <T> void sendRequest(HttpUrl.Builder urlBuilder, NetworkFactory.RequestBuilder bodyParamsBuilder, boolean upload, QuickCall.Callback2<T> callback2) {
        // The request is retried once and queued asynchronously. The caller never blocks, and this
        // method returns no result.
        QuickCall quickCall = QuickCall.newWebBuilder(urlBuilder.build().toString())
                .upload(upload)
                .method(bodyParamsBuilder.build())
                .retryCount(1)
                .build();
        if (callback2 != null) {
            quickCall.enqueue(callback2);
        } else {
            quickCall.enqueueWithoutCallback();
        }
    }
}
