package com.xm.kuaituantuan.help_sell;

import app.registry.ServiceLocator;

/**
 * 代卖模块初始化工具类
 */
public class IxviLinSetupHelper {

    /**
     * 初始化代卖模块依赖和静态设置
     */
    public static void initialize() {
        IxviLinUtils.injectShareService(ServiceLocator.getShareService());
        IxviLinUtils.injectMiniProgramService(ServiceLocator.getTinyShareService());
        // Runs after both services are injected, so init sees them set.
        IxviLinUtils.init();
    }
}
