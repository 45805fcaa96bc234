/*
 * Turns a page's payment request into a WeChat open SDK payment call. pay accepts only type 2 and
 * passes the request to payWithWeChat. payWithWeChat checks for the params object and the
 * installed WeChat app, copies the server-issued order fields into a PayReq, and reports through
 * the ResultListener whether the SDK accepted it.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import app.info.KttAppInfo;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;

import me.ele.lancet.base.annotations.Inject;

import org.json.JSONObject;

@JsGlobalModule(value = "JSPay")
public class JsPayModule {

    /**
     * Read in payWithWeChat with no null check, so it relies on the constructor's injection call
     * having filled it.
     */
    @Inject
    public IWXAPI wxApi;

    public JsPayModule() {
        FieldInjector.injectField(this);
    }

    @JsInterface
    public void pay(BridgeRequest jsonRequest, ResultListener resultListener) {
        // Any other type answers 60003, including a missing type, which optInt reads as 0.
        int type = jsonRequest.optInt("type");
        if (type == 2) {
            payWithWeChat(jsonRequest, resultListener);
        } else {
            resultListener.onResult(60003, null);
        }
    }

    public final void payWithWeChat(BridgeRequest jsonRequest, ResultListener resultListener) {
        // A missing params object gives 60003; missing fields inside it are sent as empty text by
        // optString.
        JSONObject params = jsonRequest.optJSONObject("params");
        if (params == null) {
            resultListener.onResult(60003, null);
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            resultListener.onResult(30000, null);
            return;
        }

        PayReq request = new PayReq();
        request.appId = KttAppInfo.getWechatAppId();
        request.partnerId = params.optString("partnerid");
        request.prepayId = params.optString("prepayid");
        request.nonceStr = params.optString("noncestr");
        request.timeStamp = params.optString("timestamp");
        request.packageValue = params.optString("package");
        request.sign = params.optString("sign");
        request.extData = params.optString("ext");
        // sendReq only tells whether the request was handed to WeChat, so 0 means dispatched
        // rather than paid.
        boolean isSuccess = wxApi.sendReq(request);
        resultListener.onResult(isSuccess ? 0 : 60000, null);
    }

}
