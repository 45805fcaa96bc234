/*
 * Puts the shared IWXAPI from ServiceLocator onto a WXPayEntryActivity, then fires its injected
 * hook. It also supplies the log method the activity calls.
 */
package com.valdanor.kuaituantuan.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.registry.ServiceLocator;

public class WXPayEntryInjector {

    public static void injectDependencies(WXPayEntryActivity activity) {
        IWXAPI api = ServiceLocator.getWxApi();
        WXPayEntryActivity.setWxApi(activity, api);
        WXPayEntryActivity.triggerInjected(activity);
    }

    // Logging is a no-op
    public static int log(String tag, String message) {
        // Ignores both arguments and returns 0.
        return 0;
    }
}
