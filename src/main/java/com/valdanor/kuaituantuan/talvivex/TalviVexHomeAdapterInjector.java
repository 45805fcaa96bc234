/*
 * Prepares a TalviVexHomeListAdapter by assigning shareService and injectedDep from
 * ServiceLocator, then calls setUp with the fragment, list, view model and two bars. Also offers a
 * logError that ignores its arguments and returns 0.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.common.base.BaseFragment;

import app.registry.ServiceLocator;

/**
 * FeedsFlow模块用的HomeAdapter包装
 */
public class TalviVexHomeAdapterInjector {

    /**
     * 初始化HomeAdapter,注入ServiceLocator提供的服务
     */
    public static void initHomeAdapter(
            TalviVexHomeListAdapter adapter,
            BaseFragment baseFragment,
            RecyclerView recyclerView,
            TalviVexHomeViewModel viewModel,
            View topBar,
            View bottomBar
    ) {
        // Both services are set before setUp, so they are present while the adapter
        // initializes.
        adapter.shareService = ServiceLocator.getShareService();

        adapter.injectedDep = ServiceLocator.getGroupBuyHelper();

        // setUp receives its arguments from the caller unchanged.
        adapter.setUp(baseFragment, recyclerView, viewModel, topBar, bottomBar);
    }

    /**
     * 空实现,不输出日志
     */
    public static int logError(String tag, String msg, Throwable th) {
        // Discards the tag, message and throwable; nothing is logged.
        return 0;
    }

}
