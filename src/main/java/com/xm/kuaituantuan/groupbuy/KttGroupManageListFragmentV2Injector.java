package com.xm.kuaituantuan.groupbuy;

import app.registry.ServiceLocator;

public class KttGroupManageListFragmentV2Injector {
    /**
     * Called from the constructor, so the services are set before any lifecycle callback.
     */
    public static void inject(KttGroupManageListFragmentV2 target) {
        target.shareService = ServiceLocator.getShareService();
        target.miniProgramService = ServiceLocator.getTinyShareService();
    }
}
