/*
 * Sets a JSNavigation's opener field to the tiny share service from ServiceLocator.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import app.registry.ServiceLocator;

public class NavigationInjector {
    public static void inject(JSNavigation target) {
        target.opener = ServiceLocator.getTinyShareService();
    }
}
