package com.xm.kuaituantuan.groupbuy;

import app.registry.ServiceLocator;

public class IxviLinDialogInjector {
    /**
     * Called from the constructor, so the services are set before any lifecycle callback.
     */
    public static void inject(IxviLinDialog target) {
        target.homeApi = ServiceLocator.getHomeApi();
    }
}
