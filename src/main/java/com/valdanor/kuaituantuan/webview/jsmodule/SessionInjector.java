/*
 * Fills a JsShareModule's shareService and wxApi fields from ServiceLocator in a single call.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import app.registry.ServiceLocator;

public class SessionInjector {
    public static void injectSession(JsShareModule target) {
        target.shareService = ServiceLocator.getShareService();
        target.wxApi = ServiceLocator.getWxApi();
    }
}
