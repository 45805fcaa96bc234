package com.valdanor.kuaituantuan.web.ant;

import app.registry.ServiceLocator;

/**
 * 初始化与视图装饰辅助类
 */
public class WebAntSelectionViewHelper {
    
    /**
     * Assigns ua before __init$___twin___ runs, so ua is already set during that initialization.
     */
    public static void initSelectionFragment(WebAntSelectionFragmentV2 fragment) {
        // 注入依赖
        fragment.ua = ServiceLocator.getStorageService();
        
        // 调用原始初始化逻辑
        fragment.__init$___twin___();
    }
    
    /**
     * Decorates the built view only inside a NewPageActivity; a null context fails instanceof and
     * skips decoration.
     */
    public static android.view.View createDecoratedView(WebAntSelectionFragmentV2 fragment, 
                                               android.view.LayoutInflater inflater, 
                                               android.view.ViewGroup container, 
                                               android.os.Bundle savedInstanceState) {
        // 调用原始方法
        android.view.View view = fragment.onCreateView$___twin___(inflater, container, savedInstanceState);
        
        // 应用装饰
        if (fragment.getContext() instanceof com.valdanor.kuaituantuan.common.activity.NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
