/*
 * Hands JSShareHelper the share service from ServiceLocator, then initializes the helper.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import app.registry.ServiceLocator;

public class JsShareHelperInit {
    public static void initShareHelper(){
        JSShareHelper.setShareService(ServiceLocator.getShareService());
        JSShareHelper.initialize();
    }
}
