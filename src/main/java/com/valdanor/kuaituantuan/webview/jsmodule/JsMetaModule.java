/*
 * Bridge module JSMeta lets page scripts read app metadata. get returns the version name and the
 * version code under version and build, and info returns the pdd_id value from KttAppInfo. Both
 * always reply with code 0 and a map of strings.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;
import app.info.AppBuildInfo2;
import app.info.KttAppInfo;

import java.util.HashMap;
import java.util.Map;

@JsGlobalModule(JsMetaModule.JS_MODULE_NAME)
public class JsMetaModule {
    static final String JS_MODULE_NAME = "JSMeta";

    @JsInterface
    public void get(BridgeRequest request, ResultListener callback) {
        Map<String, String> map = new HashMap<>();
        map.put("version", AppBuildInfo2.versionName);
        // The numeric code is turned into text so that the map holds only strings.
        map.put("build", String.valueOf(AppBuildInfo2.versionCode));
        callback.onResult(0, map);
    }

    @JsInterface
    public void info(BridgeRequest request, ResultListener callback) {
        Map<String, String> result = new HashMap<>();
        result.put("pdd_id", KttAppInfo.getPddId());
        callback.onResult(0, result);
    }
}
