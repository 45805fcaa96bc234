/*
 * Sets up TalviVexPersonalFragment. initPersonalFragment assigns shareService and publishApi from
 * ServiceLocator and only then calls initPage. createPersonalView builds the view with the
 * fragment's createView and decorates it inside a NewPageActivity.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

/**
 * FeedsFlow模块用的PersonalFragment包装
 */
public class TalviVexPersonalFragmentHelper {

    /**
     * 初始化PersonalFragment,绑定ServiceLocator提供的服务
     */
    public static void initPersonalFragment(
            TalviVexPersonalFragment fragment
    ) {
        fragment.shareService = ServiceLocator.getShareService();
        // Both fields are assigned before initPage, so it runs with them set.
        fragment.publishApi = ServiceLocator.getPublishService();

        // 调用原始__init__方法
        fragment.initPage();
    }

    /**
     * 创建Personal视图的包装方法,接收目标Fragment作为参数
     */
    public static View createPersonalView(TalviVexPersonalFragment fragment, LayoutInflater inflater,
                                          ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.createView(inflater, container, savedInstanceState);
        // 应用UI装饰
        if (fragment.getContext() instanceof NewPageActivity) {
            // The view returned by setupFragmentDecoration, not the original, is what the caller
            // receives.
            return fragment.setupFragmentDecoration(originalView);
        } else {
            return originalView;
        }
    }
}
