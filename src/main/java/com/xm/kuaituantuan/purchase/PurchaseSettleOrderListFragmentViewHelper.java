/*
 * Wraps PurchaseSettleOrderListFragment view creation. It inflates first, then decorates only when
 * the fragment sits in a NewPageActivity.
 */
package com.xm.kuaituantuan.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * 采购结算订单ViewHelper
 */
public class PurchaseSettleOrderListFragmentViewHelper {
    
    /**
     * 创建装饰后的视图
     */
    public static View createDecoratedView(PurchaseSettleOrderListFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 原有逻辑
        View originalView = fragment.onCreateViewOriginal(inflater, container, savedInstanceState);
        
        // The decorated view replaces the base view only in this branch; a null context falls
        // through to the base view.
        if (fragment.getContext() instanceof NewPageActivity) {
            originalView = fragment.setupFragmentDecoration(originalView);
        }
        
        return originalView;
    }
}
