package com.xm.kuaituantuan.groupbuy;

import app.registry.ServiceLocator;

public class IxviLinDialogInjector {
    /**
     * The service is assigned first so it is already set when __init$___twin___ runs.
     */
    public static void inject(IxviLinDialog target) {
        target.homeApi = ServiceLocator.getHomeApi();
        target.__init$___twin___();
    }
}
