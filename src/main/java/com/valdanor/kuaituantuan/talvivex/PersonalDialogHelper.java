package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;

import app.registry.ServiceLocator;
import callback.ResultCallback;

/**
 * FeedsFlow模块用的PersonalDialog包装 - 用于showPersonalDialog方法
 */
public class PersonalDialogHelper {

    /**
     * 初始化Personal对话框
     */
    public static void showPersonalDialog(PersonalGroupBuyAdapter adapter, Context context, PersonalViewModel vm, String srcPath, String groupId, String adId, ResultCallback callback) {
        // The group-buy helper is handed over while the adapter is constructed.
        adapter.priceFormatter = ServiceLocator.getGroupBuyHelper();
    }
}
