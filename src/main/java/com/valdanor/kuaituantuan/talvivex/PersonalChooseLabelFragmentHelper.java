/*
 * Builds the label chooser's view through the fragment's onCreateViewTwin, then passes it through
 * setupFragmentDecoration only when the fragment's context is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * FeedsFlow模块用的ChooseLabelFragment包装 - createView包装
 */
public class PersonalChooseLabelFragmentHelper {

    /**
     * 创建标签选择视图的包装方法,接收目标Fragment作为参数
     */
    public static View createChooseLabelView(PersonalChooseLabelFragment fragment, LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.onCreateViewTwin(inflater, container, savedInstanceState);
        // 应用UI装饰
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(originalView);
        } else {
            // A null context also fails instanceof and lands here, returning the undecorated view.
            return originalView;
        }
    }
}
