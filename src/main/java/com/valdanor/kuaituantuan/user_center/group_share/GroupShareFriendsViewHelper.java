/*
 * Builds the friends fragment's view through createView and decorates it with
 * setupFragmentDecoration only inside a NewPageActivity; logError takes a tag, message and
 * throwable but ignores them.
 */
package com.valdanor.kuaituantuan.user_center.group_share;

/**
 * 视图装饰辅助类
 */
public class GroupShareFriendsViewHelper {
    
    public static android.view.View createDecoratedView(GroupShareFriendsFragment fragment, 
                                               android.view.LayoutInflater inflater, 
                                               android.view.ViewGroup container, 
                                               android.os.Bundle savedInstanceState) {
        // 调用原始方法
        android.view.View view = fragment.createView(inflater, container, savedInstanceState);
        
        // 应用装饰
        if (fragment.getContext() instanceof com.valdanor.kuaituantuan.common.activity.NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        // Any other host, or a null context, yields the view exactly as createView produced it.
        return view;
    }

    public static int logError(String tag, String message, Throwable t) {
        // 不输出日志，始终返回 0
        return 0;
    }
}
