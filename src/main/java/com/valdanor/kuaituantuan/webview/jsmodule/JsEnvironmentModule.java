/*
 * Exposes one bridge call to page scripts under the global module name JSEnvironment. getPcHost
 * always replies with code 0 and a map whose only entry, pc_host, holds the host that
 * HttpConfig.getKttHost reports.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;

import java.util.HashMap;
import java.util.Map;

@JsGlobalModule(JsEnvironmentModule.JS_MODULE_NAME)
public class JsEnvironmentModule {
    static final String JS_MODULE_NAME = "JSEnvironment";

    @JsInterface
    public void getPcHost(BridgeRequest request, ResultListener callback) {
        Map<String, String> result = new HashMap<>();
        result.put("pc_host", HttpConfig.getKttHost());
        callback.onResult(0, result);
    }
}
