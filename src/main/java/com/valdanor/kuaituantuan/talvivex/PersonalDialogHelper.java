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
        // The group-buy helper is handed over before initializeFromConstructor, so it is already
        // set during that call.
        PersonalGroupBuyAdapter.setpriceDecor(adapter, ServiceLocator.getGroupBuyHelper());
        // 调用原始初始化方法
        PersonalGroupBuyAdapter.initializeFromConstructor(adapter, context, vm, srcPath, groupId, adId, callback);
    }
}
