package com.valdanor.kuaituantuan.webview.jsmodule;

import app.registry.ServiceLocator;

public class NavigationInjector {
    public static void injectNavigation(JSNavigation target) {
        JSNavigation.setOpener(target, ServiceLocator.getTinyShareService());
        JSNavigation.notifyInjected(target);
    }
}
