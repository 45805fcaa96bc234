/*
 * Bridge module JSMiniProgram lets page scripts open a mini program. The constructor runs
 * MiniProgramInjector, which stores the service from ServiceLocator through setLauncher and then
 * calls the empty onInjected hook, so miniProgramLauncher is set before any jump call. jump reads
 * user_name, path and params, rejects an empty path, falls back to the main mini program id,
 * flattens params into strings and hands everything to the launcher.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.text.TextUtils;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import java.util.HashMap;
import java.util.Iterator;

import me.ele.lancet.base.annotations.Inject;

import org.json.JSONObject;

import app.callback.MiniProgramService;
import app.callback2.ResultListener;
import app.info.KttAppInfo;

@JsGlobalModule(JsMiniProgramModule.JS_MODULE_NAME)
public class JsMiniProgramModule {
    static final String JS_MODULE_NAME = "JSMiniProgram";

    @Inject
    public MiniProgramService miniProgramLauncher;

    public JsMiniProgramModule() {
        MiniProgramInjector.injectMiniProgram(this);
    }

    public static void callOnInjected(JsMiniProgramModule target) {
        target.onInjected();
    }

    public static void setLauncher(JsMiniProgramModule target, MiniProgramService launcher) {
        target.miniProgramLauncher = launcher;
    }

    public final void onInjected() {
    }

    @JsInterface
    public void jump(BridgeRequest request, ResultListener callback) {
        String miniProgramId = request.optString("user_name");
        String miniProgramPath = request.optString("path");
        JSONObject miniProgramParam = request.optJSONObject("params");
        Log.i(JS_MODULE_NAME, "jump, userName:%s, path:%s, params:%s", miniProgramId, miniProgramPath, miniProgramParam);
        // An empty path ends the call with 60003 and opens nothing, while an empty user_name is
        // not an error and uses the app's main mini program id.
        if (TextUtils.isEmpty(miniProgramPath)) {
            callback.onResult(60003, null);
            return;
        }
        if (TextUtils.isEmpty(miniProgramId)) {
            String mainMiniProgramId = KttAppInfo.getMainMiniProgramId();
            miniProgramId = mainMiniProgramId;
        }
        HashMap<String, String> map = new HashMap<>();
        try {
            // Each value becomes its toString text, so numbers and nested objects arrive as
            // strings. If reading params throws, the message is logged and the launch goes ahead
            // with whatever entries were copied so far.
            Iterator<String> iterator = miniProgramParam.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = miniProgramParam.get(key).toString();
                map.put(key, value);
            }
        } catch (Exception e) {
            PLog.e(JS_MODULE_NAME, e.getMessage() == null ? "" : e.getMessage());
        }
        // The reply is 0 once the launcher has been called; the last argument is true on every
        // jump.
        this.miniProgramLauncher.openMiniProgram(miniProgramId, miniProgramPath, map, true);
        callback.onResult(0, null);
    }
}
