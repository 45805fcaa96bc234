package com.valdanor.kuaituantuan.user_center;

import app.registry.ServiceLocator;

public class UserShareLauncher {

    /**
     * The service is set before ensureInit runs. Each call fetches it from ServiceLocator again
     * and sets it anew.
     */
    public static void shareUserCenter() {
        UserShareHelper.setShareService(ServiceLocator.getShareService());
        UserShareHelper.ensureInit();
    }
}
