/*
 * Returns the content-setting fragment's view, built by onCreateViewTwin, passing it through
 * setupFragmentDecoration first when the fragment is hosted in a NewPageActivity.
 */
package com.valdanor.kuaituantuan.user_center.group_share;

/**
 * 视图装饰辅助类
 */
public class GroupShareContentSettingViewHelper {
    
    public static android.view.View createDecoratedView(GroupShareContentSettingFragment fragment, 
                                               android.view.LayoutInflater inflater, 
                                               android.view.ViewGroup container, 
                                               android.os.Bundle savedInstanceState) {
        // 调用原始方法
        android.view.View view = fragment.onCreateViewTwin(inflater, container, savedInstanceState);
        
        // 应用装饰
        if (fragment.getContext() instanceof com.valdanor.kuaituantuan.common.activity.NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        // When getContext() is null, as before the fragment is attached, instanceof is false and
        // the raw view is returned.
        return view;
    }
}
