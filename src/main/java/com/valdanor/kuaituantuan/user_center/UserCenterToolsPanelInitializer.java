package com.valdanor.kuaituantuan.user_center;

import android.content.Context;
import android.util.AttributeSet;

import app.registry.ServiceLocator;

public class UserCenterToolsPanelInitializer {

    /**
     * Gives the panel its user session when it is constructed.
     */
    public static void initPanel(UserCenterToolsPanel panel, Context context, AttributeSet attrs) {
        panel.setUserSession(ServiceLocator.getUserService());
    }
}
