package com.valdanor.kuaituantuan.talvivex.groupbuy.binding;

import app.registry.ServiceLocator;

/**
 * Hands the group-buy detail head row binding its formatting helper; called from its constructor.
 */
public final class EmptyTip {
    private EmptyTip() {
    }

    public static void inject(KttGroupBuyDetailBinding binding) {
        KttGroupBuyDetailBinding.setHelper(binding, ServiceLocator.getGroupBuyHelper());
    }
}
