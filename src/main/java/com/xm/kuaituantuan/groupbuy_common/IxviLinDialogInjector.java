/*
 * Fills three service fields of an IxviLinDialog from ServiceLocator. miniProgramService receives
 * the tiny-share service. Run it before the dialog uses any of these fields.
 */
package com.xm.kuaituantuan.groupbuy_common;

import app.registry.ServiceLocator;

/**
 * 代卖弹窗依赖注入辅助类
 */
public class IxviLinDialogInjector {

    /**
     * 注入依赖
     * @param dialog 代卖弹窗实例
     */
    public static void injectDependencies(IxviLinDialog dialog) {
        dialog.shareService = ServiceLocator.getShareService();
        dialog.homeApi = ServiceLocator.getHomeApi();
        dialog.miniProgramService = ServiceLocator.getTinyShareService();
    }
}
