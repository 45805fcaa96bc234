/*
 * Assigns the share service from ServiceLocator to the dialog's field, then calls
 * BizCardDialog.initDialog, so initialization runs with that field already set.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;

import app.registry.ServiceLocator;

/**
 * FeedsFlow模块用的BizCardDialog包装 - 用于showBizCard方法
 */
public class BizCardDialogHelper {

    /**
     * 初始化BizCard对话框
     */
    public static void showBizCard(BizCardDialog dialog, Context context, String uin, String groupId, int type) {
        dialog.shareService = ServiceLocator.getShareService();
        // 调用BizCardDialog的初始化方法
        BizCardDialog.initDialog(dialog, context, uin, groupId, type);
    }
}
