/*
 * Sends the app-upgrade check to the server. checkUpgrade builds the endpoint URL from getBaseUrl,
 * collects body parameters in buildParams and hands both to executeRequest, which queues the call
 * through QuickCall. The class is used as a lazily created singleton.
 */
package app.upgrade;

import android.os.Build;

import com.valdanor.app_upgrade.bean.AppUpgradeInfo;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;

import app.upgrade.patch.PatchFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.foundation.Foundation;
import app.foundation.NetworkFactory;

import okhttp3.HttpUrl;

public class AppUpgradeHttpClient {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    public static volatile AppUpgradeHttpClient instance = null;

    public final <T> void executeRequest(HttpUrl.Builder builder, NetworkFactory.RequestBuilder bodyBuilder, boolean gzip, QuickCall.Callback2<T> callback) {
        Logger.i("Upgrade.AppUpgradeHttpClient", "bodyBuilder: " + bodyBuilder.toString());
        // The gzip argument is passed unchanged to upload, and every request gets retryCount(1).
        QuickCall quickCall = QuickCall.newWebBuilder(builder.build().toString()).upload(gzip).method(bodyBuilder.build()).retryCount(1).build();
        // A null callback still sends the request; nothing is notified of the result.
        if (callback != null) {
            quickCall.enqueue(callback);
        } else {
            quickCall.enqueueWithoutCallback();
        }
    }

    public static AppUpgradeHttpClient getInstance() {
        if (instance == null) {
            synchronized (AppUpgradeHttpClient.class) {
                if (instance == null) {
                    instance = new AppUpgradeHttpClient();
                }
            }
        }
        return instance;
    }

    public static String getBaseUrl() {
        // PatchFlags.enabled switches every request to the staging host. Otherwise the system
        // property ktt.api.host, where set, replaces the upgrade host (as in HttpConfig.getHost).
        return PatchFlags.enabled ? "https://staging.upgrade.example" : System.getProperty("ktt.api.host", "https://upgrade.example");
    }

    public void checkUpgrade(boolean isManual, Map<String, Object> conditions, QuickCall.Callback2<AppUpgradeInfo> callback, long lastReqInternalNo) {
        // isManual is passed both as the manual parameter and as the gzip flag of executeRequest.
        executeRequest(HttpUrl.get(getBaseUrl() + "/api/app/v1/upgrade").newBuilder(), buildParams(isManual, conditions, lastReqInternalNo), isManual, callback);
    }

    public NetworkFactory.RequestBuilder buildParams(boolean isManual, Map<String, Object> conditions, long lastReqInternalNo) {
        NetworkFactory.RequestBuilder bodyBuilder = Foundation.getInstance().getNetworkProvider().newBuilder();
        bodyBuilder.addParam("manual", isManual ? "1" : "0");
        // last_req_internal_no is sent only when this flow-control switch is on. Inside it, the
        // second switch sends the value unconditionally. Otherwise it is sent only when the
        // current internal number does not exceed it: current 5 and last 7 sends 7, while current
        // 9 and last 7 sends nothing.
        if (AbTest.instance().isFlowControl("ab_upgrade_add_last_req_internal_no_53020", true)) {
            long curInternalNo = Foundation.getInstance().getTools().getInternalNo();
            Logger.i("Upgrade.AppUpgradeHttpClient", "curInternalNo:" + curInternalNo + "&lastReqInternalNo:" + lastReqInternalNo);
            if (AbTest.instance().isFlowControl("ab_upgrade_cancel_last_interal_no_5580", true)) {
                bodyBuilder.addParam("last_req_internal_no", lastReqInternalNo);
            } else if (curInternalNo <= lastReqInternalNo) {
                bodyBuilder.addParam("last_req_internal_no", lastReqInternalNo);
            }
        }
        if (conditions != null && !conditions.isEmpty()) {
            // With the JSON switch on, the whole map goes under one custom_dims parameter;
            // otherwise each entry becomes its own top-level parameter next to manual and
            // arch_list.
            if (AbTest.instance().isFlowControl("app_upgrade_custom_params_use_json_6050", false)) {
                bodyBuilder.addParam("custom_dims", conditions);
            } else {
                for (Map.Entry<String, Object> entry : conditions.entrySet()) {
                    bodyBuilder.addParam(entry.getKey(), entry.getValue());
                }
            }
        }
        List<String> abis = new ArrayList<>();
        Collections.addAll(abis, Build.SUPPORTED_ABIS);
        // When SUPPORTED_ABIS is empty, the older CPU_ABI and CPU_ABI2 fields are used instead, so
        // in that case arch_list holds exactly those two entries.
        if (abis.size() == 0) {
            abis.add(Build.CPU_ABI);
            abis.add(Build.CPU_ABI2);
        }
        bodyBuilder.addParam("arch_list", abis);
        return bodyBuilder;
    }
}
