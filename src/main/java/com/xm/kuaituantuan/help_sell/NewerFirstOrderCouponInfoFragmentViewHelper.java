/*
 * Produces the view of NewerFirstOrderCouponInfoFragment. The base view is created first and then
 * decorated only when the fragment's context is a NewPageActivity.
 */
package com.xm.kuaituantuan.help_sell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * 新人首单优惠券信息页ViewHelper
 */
public class NewerFirstOrderCouponInfoFragmentViewHelper {

    /**
     * 创建装饰后的视图
     */
    public static View createDecoratedView(NewerFirstOrderCouponInfoFragment fragment, 
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.onCreateViewOriginal(inflater, container, savedInstanceState);
        // instanceof is false for a null context, so the base view is returned as is.
        if (fragment.getContext() instanceof NewPageActivity) {
            originalView = fragment.setupFragmentDecoration(originalView);
        }
        return originalView;
    }
}
