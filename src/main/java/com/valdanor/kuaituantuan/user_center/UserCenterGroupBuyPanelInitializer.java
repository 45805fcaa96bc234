package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.util.AttributeSet;

import app.registry.ServiceLocator;

public class UserCenterGroupBuyPanelInitializer {

    /**
     * Gives the panel its feature gate when it is constructed.
     */
    public static void initPanel(UserCenterGroupBuyPanel panel, Context context, AttributeSet attrs) {
        panel.setFeatureGate(ServiceLocator.getUserService());
    }
}
