/*
 * Wires an ActivityModule by setting its opener from the service locator and then running its
 * post-injection hook.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import app.registry.ServiceLocator;

public class ActivityModuleInjector {
    public static void inject(ActivityModule holder) {
        ActivityModule.injectOpener(holder, ServiceLocator.getTinyShareService());
        ActivityModule.notifyInjected(holder);
    }
}
