/*
 * Static helpers for FeedsHomeFragment and logging. initHomeFragment sets homeApi before calling
 * initTabs, and createHomeView wraps the fragment's own createView, decorating the result only
 * inside a NewPageActivity. The two log methods both return 0; one writes to PLog and the other
 * does nothing.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

/**
 * FeedsFlow模块用的HomeFragment包装
 */
public class FeedsHomeFragmentHelper {

    /**
     * 初始化HomeFragment,绑定ServiceLocator提供的homeApi
     */
    public static void initHomeFragment(
            FeedsHomeFragment fragment
    ) {
        // Set before initTabs so that call sees homeApi already populated.
        fragment.homeApi = ServiceLocator.getHomeApi();
        // 调用原始__init__方法
        fragment.initTabs();
    }


    /**
     * 调试日志输出 - 空实现
     */
    public static int noopLog(String tag, String msg) {
        return 0;
    }

    /**
     * 调试日志输出 - 真实实现
     */
    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

    /**
     * 创建Home视图的包装方法,接收目标Fragment作为参数
     */
    public static View createHomeView(FeedsHomeFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.createView(inflater, container, savedInstanceState);
        // 应用UI装饰
        if (fragment.getContext() instanceof NewPageActivity) {
            // Decoration applies only when the host is a NewPageActivity; other hosts get the view
            // unchanged.
            return fragment.setupFragmentDecoration(originalView);
        } else {
            return originalView;
        }
    }

}
