/*
 * Builds the search fragment's view with createSearchViewContent, then returns it through
 * setupFragmentDecoration when the context is a NewPageActivity, or unchanged otherwise.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * FeedsFlow模块用的SearchViewHelper - createView包装
 */
public class TalviVexSearchViewHelper {

    /**
     * 创建搜索视图的包装方法,接收目标Fragment作为参数
     */
    public static View createSearchView(TalviVexSearchFragment fragment, LayoutInflater inflater,
                                        ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.createSearchViewContent(inflater, container, savedInstanceState);
        // 应用UI装饰
        if (fragment.getContext() instanceof NewPageActivity) {
            // Decoration runs after content creation, so it receives the complete view.
            return fragment.setupFragmentDecoration(originalView);
        } else {
            return originalView;
        }
    }
}
