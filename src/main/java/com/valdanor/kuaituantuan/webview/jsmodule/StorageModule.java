/*
 * Bridge calls for page scripts under the global name AMStorage: string key-value storage in the
 * global MMKV store, business info from the hosting engine, and clipboard read and write. set
 * writes to the same global store that get reads from, so every page using this module shares the
 * same keys.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.webview.PageInfoHost;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import apm.file.SensitiveApiGuard;
import app.callback2.ResultListener;
import u4.HybridEngine;

import java.util.HashMap;
import java.util.Map;

@JsGlobalModule("AMStorage")
public class StorageModule {
    /**
     * 存储数据。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void set(BridgeRequest request, ResultListener callback) {
        String key = request.optString("key", "");
        String value = request.optString("value", "");
        // An empty key is rejected with 60003, while an empty value is stored as it is.
        if (TextUtils.isEmpty(key)) {
            callback.onResult(60003, null);
        } else {
            boolean res = MMKV.getGlobalConfig().encodeString(key, value);
            // The store's boolean write result maps to 0 on success and 60000 on failure.
            if (res) {
                callback.onResult(0, null);
            } else {
                callback.onResult(60000, null);
            }
        }
    }

    /**
     * 读取数据。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void get(BridgeRequest request, ResultListener callback) {
        String key = request.optString("key", "");
        if (TextUtils.isEmpty(key)) {
            callback.onResult(60003, null);
        } else {
            // A missing key reads as an empty string, so absent and empty values look the same.
            String res = MMKV.getGlobalConfig().readString(key, "");
            Map<String, Object> map = new HashMap<>();
            // The result map is keyed by the requested key. For example, get with key token
            // returns {token: value}.
            map.put(key, res);
            callback.onResult(0, map);
        }
    }

    /**
     * 获取业务相关信息。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void getBizInfo(BridgeRequest request, ResultListener callback) {
        Map<String, Object> map = new HashMap<>();
        HybridEngine engine = request.getHybridContext().getEngine();
        // Only an engine that implements PageInfoHost supplies info; otherwise, or when it returns
        // null, an empty map is sent with code 0.
        if (engine instanceof PageInfoHost) {
            Map<String, Object> pageMap = ((PageInfoHost) engine).getBizInfo();
            if (pageMap != null) {
                map.putAll(pageMap);
            }
        }
        callback.onResult(0, map);
    }

    /**
     * 读取粘贴板内容。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void getPasteboard(BridgeRequest request, ResultListener callback) {
        ClipboardManager clipboard = (ClipboardManager) SensitiveApiGuard
                .getSystemServiceByName(request.getContext(), Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = SensitiveApiGuard.getPrimaryClip(clipboard);
        Map<String, Object> resultMap = new HashMap<>();
        // Only the text of the first clip item is returned, and an empty clipboard gives an empty
        // map, still with code 0.
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            resultMap.put("text", primaryClip.getItemAt(0).getText());
        }
        callback.onResult(0, resultMap);
    }

    /**
     * 向粘贴板设置内容。
     *
     * @param request  传参request
     * @param callback 回调
     */
    @JsInterface
    public void setPasteboard(BridgeRequest request, ResultListener callback) {
        boolean setSuccess = false;
        try {
            ClipboardManager clipboard = (ClipboardManager) SensitiveApiGuard.getSystemServiceByName(request.getContext(),
                    Context.CLIPBOARD_SERVICE);
            // mmxc is only the clip's label, and the text comes from the request.
            ClipData clip = ClipData.newPlainText("mmxc", request.optString("text"));
            SensitiveApiGuard.setPrimaryClip(clipboard, clip);
            setSuccess = true;
        } catch (Exception e) {
        }

        // The flag is set only when no exception occurred, so any failure in getting the service
        // or setting the clip gives 60000.
        if (setSuccess) {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("paste_success", true);
            callback.onResult(0, resultMap);
        } else {
            callback.onResult(60000, null);
        }
    }
}
