package com.xm.kuaituantuan.groupbuy;

import app.registry.ServiceLocator;

public class KttGroupManageListFragmentV2Injector {
    /**
     * Both services are assigned before __init$___twin___, which may rely on them being set.
     */
    public static void inject(KttGroupManageListFragmentV2 target) {
        target.shareService = ServiceLocator.getShareService();
        target.miniProgramService = ServiceLocator.getTinyShareService();
        target.__init$___twin___();
    }
}
