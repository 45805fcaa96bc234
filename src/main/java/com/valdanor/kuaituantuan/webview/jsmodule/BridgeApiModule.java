/*
 * Lets page scripts ask whether a named native module exposes a given method. It looks the module
 * up in the request's hybrid engine and the method in the method registry.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.text.TextUtils;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;
import u4.HybridEngine;
import registry.MethodRegistry;

import java.util.HashMap;
import java.util.Map;

@JsGlobalModule("AMBridgeAPI")
public class BridgeApiModule {
    /**
     * 检测原生模块是否存在。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void check(BridgeRequest request, ResultListener callback) {
        String moduleName = request.optString("module_name");
        String methodName = request.optString("method_name");
        // Both names are required, and either one empty gives 60003.
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(methodName)) {
            callback.onResult(60003, null);
        } else {
            HybridEngine engine = request.getHybridContext().getEngine();
            // A missing engine or an unknown module gives null, which makes exist false rather
            // than failing.
            Object module = engine == null ? null : engine.getHybrid().getModule(moduleName);
            Map<String, Object> resultMap = new HashMap<>();
            // Exist is true only when both the module and the method are found. For example, a
            // known module with an unknown method name yields exist false with code 0.
            resultMap.put("exist", module != null && MethodRegistry.getInstance().getClassInfo(module.getClass()).findMethod(methodName) != null);
            callback.onResult(0, resultMap);
        }
    }
}
