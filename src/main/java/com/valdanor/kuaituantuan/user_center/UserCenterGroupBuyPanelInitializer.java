package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.util.AttributeSet;

import app.registry.ServiceLocator;

public class UserCenterGroupBuyPanelInitializer {

    /**
     * The feature gate is set before attachAttributes runs. Keep this order.
     */
    public static void initPanel(UserCenterGroupBuyPanel panel, Context context, AttributeSet attrs) {
        UserCenterGroupBuyPanel.setFeatureGate(panel, ServiceLocator.getUserService());
        UserCenterGroupBuyPanel.attachAttributes(panel, context, attrs);
    }
}
