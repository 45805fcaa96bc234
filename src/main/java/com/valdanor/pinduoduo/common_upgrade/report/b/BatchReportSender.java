/*
 * Posts a list of patch action codes as one request. send keeps only actions in the allowed list
 * and returns without a request if none remain. It adds the commit id, the patch type, the patch
 * version currently held by UpgradeConfig as the old version, the target version and the APK
 * architecture. post builds a QuickCall with one retry and enqueues it asynchronously.
 */
package com.valdanor.pinduoduo.common_upgrade.report.b;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;

import app.upgrade.patch.UpgradeConfig;
import app.foundation.Foundation;
import app.foundation.NetworkFactory;
import app.utils.ApkArchUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

public class BatchReportSender {

    /**
     * Allowed list: LoadStart, and any other action not listed here, is dropped from batches.
     */
    public static final List<AltaLioAction> batchActions = Arrays.asList(AltaLioAction.PatchClear,
            AltaLioAction.InstallBegin, AltaLioAction.InstallOk, AltaLioAction.InstallFail,
            AltaLioAction.DownloadBegin, AltaLioAction.DownloadOk, AltaLioAction.DownloadFail,
            AltaLioAction.LoadOk, AltaLioAction.LoadFail);

    public final Context context;

    public BatchReportSender(Context context) {
        this.context = context;
    }

    public void send(@NonNull List<AltaLioAction> actions, String commitId, long toPatchVersion, String patchType, QuickCall.Callback2<Void> callback) {

        List<Integer> actionCodes = new ArrayList<>();
        // Input order and duplicates are kept in the code list.
        for (AltaLioAction action : actions) {
            if (batchActions.contains(action)) {
                actionCodes.add(action.code);
            }
        }

        // When nothing remains, no request is made and the callback is never called.
        if(actionCodes.size()==0){
            return;
        }

        // The old version is whatever UpgradeConfig holds at send time.
        long fromPatchVersion = UpgradeConfig.getInstance().getPatchVersion();
        NetworkFactory.RequestBuilder builder = Foundation.getInstance()
                .getNetworkProvider()
                .newBuilder()
                .addParam("code_list", actionCodes)
                .addParam("commit_id", commitId)
                .addParam("type", patchType)
                .addParam("old_patch_ver", String.valueOf(fromPatchVersion))
                .addParam("to_patch_ver", String.valueOf(toPatchVersion))
                .addParam("apk_arch", ApkArchUtil.getApkArch());

        post(HttpUrl.get("https://meta.market.example/api/app/v1/patch/batch/report").newBuilder(), builder, false, callback);
    }

    public final <T> void post(HttpUrl.Builder urlObj, NetworkFactory.RequestBuilder builder, boolean isSync, QuickCall.Callback2<T> callback) {
        QuickCall call =
                QuickCall.newWebBuilder(urlObj.build().toString())
                        .method(builder.build())
                        .retryCount(1)
                        .build();
        // A null callback is replaced by the empty callback, so the request is still enqueued.
        if (callback != null) {
            call.enqueue(callback);
        } else {
            call.enqueue(QuickCall.getEmptyCallback());
        }
    }
}
