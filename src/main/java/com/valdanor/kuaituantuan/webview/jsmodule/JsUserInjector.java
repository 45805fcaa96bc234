/*
 * Assigns a JsUserModule's user session from ServiceLocator, then runs its onInjected hook, in
 * that order.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import app.registry.ServiceLocator;

public class JsUserInjector {
    public static void inject(JsUserModule target) {
        JsUserModule.setUserService(target, ServiceLocator.getUserService());

        JsUserModule.callOnInjected(target);
    }
}
