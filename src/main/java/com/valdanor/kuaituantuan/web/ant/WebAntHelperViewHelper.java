package com.valdanor.kuaituantuan.web.ant;

/**
 * 视图装饰辅助类
 */
public class WebAntHelperViewHelper {
    
    /**
     * Builds the view via onCreateViewTwin and decorates it only inside a NewPageActivity;
     * callers must use the returned view, not the original.
     */
    public static android.view.View createDecoratedView(WebAntHelperFragmentV2 fragment, 
                                               android.view.LayoutInflater inflater, 
                                               android.view.ViewGroup container, 
                                               android.os.Bundle savedInstanceState) {
        // 调用原始方法
        android.view.View view = fragment.onCreateViewTwin(inflater, container, savedInstanceState);
        
        // 应用装饰
        if (fragment.getContext() instanceof com.valdanor.kuaituantuan.common.activity.NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
