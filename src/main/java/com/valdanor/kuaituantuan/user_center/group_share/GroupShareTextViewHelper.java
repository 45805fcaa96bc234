/*
 * Produces the text fragment's view by calling onCreateViewBody, then returns
 * setupFragmentDecoration's output in its place when getContext() is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.user_center.group_share;

/**
 * 视图装饰辅助类
 */
public class GroupShareTextViewHelper {
    
    public static android.view.View createDecoratedView(GroupShareTextFragment fragment, 
                                               android.view.LayoutInflater inflater, 
                                               android.view.ViewGroup container, 
                                               android.os.Bundle savedInstanceState) {
        // 调用原始方法
        android.view.View view = fragment.onCreateViewBody(inflater, container, savedInstanceState);
        
        // 应用装饰
        if (fragment.getContext() instanceof com.valdanor.kuaituantuan.common.activity.NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        // Reached for any other host and for a null context, with the body view unchanged.
        return view;
    }
}
