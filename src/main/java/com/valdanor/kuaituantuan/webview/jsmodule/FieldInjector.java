/*
 * Sets a JsPayModule's wxApi field to the instance ServiceLocator returns.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import app.registry.ServiceLocator;

public class FieldInjector {
    public static void injectField(JsPayModule target) {
        target.wxApi = ServiceLocator.getWxApi();
    }
}
