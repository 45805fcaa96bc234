package com.xm.kuaituantuan.groupbuy;

import app.registry.ServiceLocator;

public class GroupBuyRankingItemFragmentInjector {
    /**
     * Called from the constructor, so the services are set before any lifecycle callback.
     */
    public static void inject(GroupBuyRankingItemFragment target) {
        target.miniProgramService = ServiceLocator.getTinyShareService();
    }
}
