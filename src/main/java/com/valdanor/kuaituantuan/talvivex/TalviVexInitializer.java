package com.valdanor.kuaituantuan.talvivex;

import app.registry.ServiceLocator;

/**
 * The helper is assigned first, so it is already set when initStatic runs.
 */
public class TalviVexInitializer {

    /**
     * 初始化 TalviVex 模块
     */
    public static void init() {
        // 将 GroupBuyHelper 设置给 TalviVexCommon
        TalviVexCommon.INSTANCE.setGroupBuyHelper(ServiceLocator.getGroupBuyHelper());
    }
}
