/*
 * Creates the view of FirstOrderCouponSettingFragment through onCreateViewOriginal. When the
 * hosting context is a NewPageActivity, it swaps that view for the result of
 * setupFragmentDecoration, which receives the original view. Otherwise the original view is
 * returned unchanged.
 */
package com.xm.kuaituantuan.help_sell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * 新人首单优惠券设置代理Helper
 */
public class FirstOrderCouponSettingFragmentViewHelper {

    /**
     * 创建装饰后的视图
     */
    public static View createDecoratedView(FirstOrderCouponSettingFragment fragment,
                                         LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        // 原有逻辑
        View originalView = fragment.onCreateViewOriginal(inflater, container, savedInstanceState);

        if (fragment.getContext() instanceof NewPageActivity) {
            originalView = fragment.setupFragmentDecoration(originalView);
        }

        return originalView;
    }
}
