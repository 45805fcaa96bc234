/*
 * Builds the preview fragment's view through onCreateViewTwin, returning setupFragmentDecoration's
 * result when hosted by a NewPageActivity; logException accepts a tag, message and throwable but
 * ignores them.
 */
package com.valdanor.kuaituantuan.web.ant;

/**
 * 日志与视图装饰辅助类
 */
public class WebMediaPreviewViewHelper {
    
    public static int logException(String tag, String message, Throwable t) {
        // 不输出日志，始终返回 0
        return 0;
    }
    
    public static android.view.View createDecoratedView(WebMediaPreviewFragmentV2 fragment, 
                                               android.view.LayoutInflater inflater, 
                                               android.view.ViewGroup container, 
                                               android.os.Bundle savedInstanceState) {
        // 调用原始方法
        android.view.View view = fragment.onCreateViewTwin(inflater, container, savedInstanceState);
        
        // 应用装饰
        if (fragment.getContext() instanceof com.valdanor.kuaituantuan.common.activity.NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        // A host that is not a NewPageActivity, or a null context, leaves the view from
        // onCreateViewTwin as is.
        return view;
    }
}
