package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.util.AttributeSet;

import app.registry.ServiceLocator;

public class UserCenterToolsPanelInitializer {

    /**
     * The feature gate is set before attachAttributes runs. Keep this order.
     */
    public static void initPanel(UserCenterToolsPanel panel, Context context, AttributeSet attrs) {
        UserCenterToolsPanel.setFeatureGate(panel, ServiceLocator.getUserService());
        UserCenterToolsPanel.attachAttributes(panel, context, attrs);
    }
}
