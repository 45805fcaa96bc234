/*
 * Gets the shared IWXAPI from ServiceLocator, stores it on the activity, and then fires the
 * activity's onInjected hook.
 */
package com.valdanor.kuaituantuan.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.registry.ServiceLocator;

public class WXEntryInjector {

    public static void injectDependencies(WXEntryActivity activity) {
        IWXAPI api = ServiceLocator.getWxApi();
        activity.wxApi = api;
        WXEntryActivity.triggerOnInjected(activity);
    }

}
