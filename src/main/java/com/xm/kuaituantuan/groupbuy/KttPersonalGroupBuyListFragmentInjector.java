package com.xm.kuaituantuan.groupbuy;

import app.registry.ServiceLocator;

public class KttPersonalGroupBuyListFragmentInjector {
    /**
     * Called from the constructor, so the services are set before any lifecycle callback.
     */
    public static void inject(KttPersonalGroupBuyListFragment target) {
        target.miniProgramService = ServiceLocator.getTinyShareService();
        target.shareService = ServiceLocator.getShareService();
        target.homeApi = ServiceLocator.getHomeApi();
    }
}
