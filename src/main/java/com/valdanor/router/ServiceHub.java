/*
 * Holds a fixed table from service route names to fully qualified implementation class names,
 * filled once by the static initializer when the class is first used. Router.hasRoute reads it
 * alongside the route table; values are plain strings, so nothing here loads or checks the
 * classes.
 */
package com.valdanor.router;

import java.util.HashMap;
import java.util.Map;

public class ServiceHub {
    /**
     * Written only during class initialization; Router.hasRoute only reads it.
     */
    static final Map<String, String> mRouteServiceTable = new HashMap<String, String>(256);

    static{
        initRouter();
    }
    private static void initRouter() {
        Map<String, String> table = mRouteServiceTable;
        table.put("chat_sdk_http_call_service","com.valdanor.im.sdk.pdd_main.GroupHttpCallService");
        table.put("chat_sdk_open_point_service","com.valdanor.im.sdk.pdd_main.SDKOpenPointService");
        table.put("popup_web_page","com.valdanor.kuaituantuan.webview.popup.PopupWebPageGlobalServiceImpl");
        table.put("chat_consumer_sync_data_service","com.valdanor.pinduoduo.datasdk.ConsumerSyncDataService");
        table.put("INorreVexUploadTask","com.valdanor.pinduoduo.dynamic_so.NorreVexUploadTask");
        table.put("effect_aipin_plugin","com.valdanor.pinduoduo.effect.plugin.impl.AipinPluginSdkVersion");
        table.put("effect_debug_tool_plugin","com.valdanor.pinduoduo.effect.plugin.impl.DebugToolPluginSdkVersion");
        // Two keys share one implementation class, so lookups by either name yield the same class
        // name.
        table.put("effect_aipin_plugin_interceptor","com.valdanor.pinduoduo.effect.plugin.impl.PluginLoadInterceptor");
        table.put("effect_codec_plugin_interceptor","com.valdanor.pinduoduo.effect.plugin.impl.PluginLoadInterceptor");
        table.put("effectserviceplugin","com.valdanor.pinduoduo.effectserivce_plugin.legacy.EffectServiceSdkVersion");
    }
}
