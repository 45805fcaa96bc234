/*
 * Supports TalviVexImageViewerFragment. One method sets its shareService from ServiceLocator, and
 * another builds its view through onCreateViewTwin and decorates it when the context is a
 * NewPageActivity. logError does nothing and returns 0.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

/**
 * FeedsFlow模块用的ImageViewer包装
 */
public class TalviVexImageViewerHelper {

    /**
     * 初始化图片查看Fragment,绑定ServiceLocator提供的服务
     */
    public static void initImageViewerFragment(TalviVexImageViewerFragment fragment) {
        // shareService is set while the fragment is constructed.
        fragment.shareService = ServiceLocator.getShareService();
    }


    // 空实现,不输出日志
    public static int logError(String tag, String msg, Throwable th) {
        return 0;
    }

    /**
     * 创建ImageViewer视图的包装方法
     */
    public static View createImageViewerView(TalviVexImageViewerFragment fragment, LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState) {
        // The fragment's own view creation runs first; decoration, if any, wraps its result.
        View originalView = fragment.onCreateViewTwin(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(originalView);
        } else {
            // Hosts other than NewPageActivity, including a null context, get the view as built.
            return originalView;
        }
    }
}
