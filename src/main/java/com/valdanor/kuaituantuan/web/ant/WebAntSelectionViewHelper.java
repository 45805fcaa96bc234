/*
 * Prepares a selection fragment in two steps: initFragment stores the storage service from
 * ServiceLocator in its ua field, and createDecoratedView builds the view with createView, then
 * applies setupFragmentDecoration only when hosted by a NewPageActivity.
 */
package com.valdanor.kuaituantuan.web.ant;

import app.registry.ServiceLocator;

/**
 * 初始化与视图装饰辅助类
 */
public class WebAntSelectionViewHelper {
    
    /**
     * Assigns ua while the fragment is constructed, so it is set before any lifecycle call.
     */
    public static void initFragment(WebAntSelectionFragmentV2 fragment) {
        // 注入依赖
        fragment.ua = ServiceLocator.getStorageService();
    }
    
    public static android.view.View createDecoratedView(WebAntSelectionFragmentV2 fragment, 
                                               android.view.LayoutInflater inflater, 
                                               android.view.ViewGroup container, 
                                               android.os.Bundle savedInstanceState) {
        // 调用原始方法
        android.view.View view = fragment.createView(inflater, container, savedInstanceState);
        
        // 应用装饰
        if (fragment.getContext() instanceof com.valdanor.kuaituantuan.common.activity.NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        // Otherwise, including a null context, the raw view comes back.
        return view;
    }
}
