/*
 * Passes the home API from ServiceLocator to PurchaseShareHelper, then calls resetInstance, so the
 * reset runs after the API is set.
 */
package com.xm.kuaituantuan.purchase;

import app.registry.ServiceLocator;

/**
 * 采买模块初始化工具类
 */
public class PurchaseSetupHelper {

    /**
     * 初始化采买模块依赖和静态设置
     */
    public static void initialize() {
        PurchaseShareHelper.setHomeApi(ServiceLocator.getHomeApi());
        PurchaseShareHelper.resetInstance();
    }
}
