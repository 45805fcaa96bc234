/*
 * Builds the image watermark fragment's view via createView and, when the context is a
 * NewPageActivity, returns setupFragmentDecoration's result instead of the raw view.
 */
package com.valdanor.kuaituantuan.watermark;

/**
 * 视图装饰辅助类
 */
public class ImgWatermarkViewHelper {
    
    public static android.view.View createDecoratedView(ImgWatermarkFragment fragment, 
                                               android.view.LayoutInflater inflater, 
                                               android.view.ViewGroup container, 
                                               android.os.Bundle savedInstanceState) {
        // 调用原始方法
        android.view.View view = fragment.createView(inflater, container, savedInstanceState);
        
        // 应用装饰
        if (fragment.getContext() instanceof com.valdanor.kuaituantuan.common.activity.NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        // A null context fails instanceof, so this branch also covers a fragment that is not
        // attached.
        return view;
    }
}
