package com.valdanor.kuaituantuan.user_center;

import app.registry.ServiceLocator;

public class UserShareLauncher {

    /**
     * Gives UserShareHelper its share service. Each call fetches it from ServiceLocator again and
     * sets it anew.
     */
    public static void shareUserCenter() {
        UserShareHelper.shareService = ServiceLocator.getShareService();
    }
}
