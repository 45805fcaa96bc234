/*
 * Answers the script's check call with a fixed map, whatever the request holds: installed flag 1,
 * version name 1.0.0 and version code 10000.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;

import java.util.LinkedHashMap;
import java.util.Map;

@JsGlobalModule("AMApplication")
public class AppVersionModule {

    @JsInterface
    public void check(BridgeRequest request, ResultListener callback) {
        PLog.e("JSTEST", "JStoNative executed");
        // A LinkedHashMap keeps the keys in insertion order in the result.
        Map<String, Object> resultMap = new LinkedHashMap<>();
        resultMap.put("has_installed", 1);
        resultMap.put("version_name", "1.0.0");
        resultMap.put("version_code", 10000);
        callback.onResult(0, resultMap);
    }
}
