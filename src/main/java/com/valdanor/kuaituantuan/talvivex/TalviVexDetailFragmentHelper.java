/*
 * Wires up TalviVexDetailFragment. initDetailFragment copies the share service and the group-buy
 * helper from ServiceLocator into its fields. createDetailView builds the view through
 * onCreateViewTwin and decorates it only when the host is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

/**
 * FeedsFlow模块用的DetailFragment包装
 */
public class TalviVexDetailFragmentHelper {

    /**
     * 初始化DetailFragment,绑定ServiceLocator提供的服务
     */
    public static void initDetailFragment(TalviVexDetailFragment fragment) {
        // Services are assigned while the fragment is constructed, before it is used.
        fragment.shareService = ServiceLocator.getShareService();
        // Only fields are assigned here; no init method on the fragment is called afterwards.
        fragment.groupBuyHelper = ServiceLocator.getGroupBuyHelper();
    }

    /**
     * 创建Detail视图的包装方法,接收目标Fragment作为参数
     */
    public static View createDetailView(TalviVexDetailFragment fragment, LayoutInflater inflater,
                                        ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.onCreateViewTwin(inflater, container, savedInstanceState);
        // 应用UI装饰
        if (fragment.getContext() instanceof NewPageActivity) {
            // Decoration receives the freshly built view, and its return value replaces that view.
            return fragment.setupFragmentDecoration(originalView);
        } else {
            return originalView;
        }
    }
}
