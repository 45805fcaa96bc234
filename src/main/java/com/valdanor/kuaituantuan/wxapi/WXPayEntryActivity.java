/*
 * Receives WeChat Pay results from the open SDK. The constructor calls WXPayEntryInjector, which
 * sets wxApi through setWxApi and then triggers the empty onWxInjected hook. Both onCreate and
 * onNewIntent pass their intent to wxApi.handleIntent, which calls back onResp. onResp sends the
 * pay result as a parameter map to the shared NotificationBridge, then finishes.
 */
package com.valdanor.kuaituantuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valdanor.kuaituantuan.webview.jsmodule.NotificationBridge;

import java.util.HashMap;
import java.util.Map;

import me.ele.lancet.base.annotations.Inject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Set during construction by WXPayEntryInjector through setWxApi, so it is non-null when the
     * lifecycle methods run.
     */
    @Inject
    public IWXAPI wxApi;


    public WXPayEntryActivity() {
        WXPayEntryInjector.injectDependencies(this);
    }

    public static void triggerInjected(WXPayEntryActivity activity) {
        activity.onWxInjected();
    }

    public static void setWxApi(WXPayEntryActivity activity, IWXAPI wxApi) {
        activity.wxApi = wxApi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so a later getIntent returns this new intent and not the one that
        // first launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    public final void onWxInjected() {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // WXPayEntryInjector.log does nothing, so this message is never written anywhere.
        WXPayEntryInjector.log(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Only COMMAND_PAY_BY_WX responses that are also PayResp instances get forwarded. Every
        // other response just finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp instanceof PayResp) {
                NotificationBridge sharedInstance = NotificationBridge.getSharedInstance();
                // If no shared bridge exists, the pay result is dropped without any log.
                if (sharedInstance != null) {
                    PayResp payResp = (PayResp) resp;
                    // Keys are snake_case copies of the PayResp fields. For example, errCode -2 is
                    // sent as "err_code" → -2 under the "com.valdanor.mmxc.notify.pay.result"
                    // event.
                    Map<String, Object> params = new HashMap<>();
                    params.put("err_code", payResp.errCode);
                    params.put("err_str", payResp.errStr);
                    params.put("prepay_id", payResp.prepayId);
                    params.put("return_key", payResp.returnKey);
                    params.put("open_id", payResp.openId);
                    params.put("transaction", payResp.transaction);
                    params.put("ext_data", payResp.extData);
                    sharedInstance.dispatch("com.valdanor.mmxc.notify.pay.result", params);
                }
            }
        }

        // Runs for every response, forwarded or not.
        finish();
    }
}
