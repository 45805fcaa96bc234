/*
 * Creates a fragment's view by always running its original view creation first, then, only when
 * the fragment's context is a NewPageActivity, passing that view through the fragment's own
 * decoration method and returning whatever that produces.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * Fragment视图装饰器
 */
public class FragmentViewDecorator {

    /**
     * 装饰Fragment的onCreateView
     */
    public static View createDecoratedView(TransferRecordFragment fragment,
                                           LayoutInflater inflater,
                                           ViewGroup container,
                                           Bundle savedInstanceState) {
        // 调用原始的onCreateView
        View originalView = fragment.onCreateViewOriginal(inflater, container, savedInstanceState);

        // 判断Fragment是否被NewPageActivity托管
        if (isHostedByNewPageActivity(fragment)) {
            // 调用装饰方法
            return applyDecoration(fragment, originalView);
        }

        // Fragments with any other host, or with no context at all, get the original view back
        // unchanged.
        return originalView;
    }

    /**
     * 检查Fragment是否被NewPageActivity托管
     */
    private static boolean isHostedByNewPageActivity(TransferRecordFragment fragment) {
        // The fragment's context is null while it is not attached to a host.
        android.content.Context context = fragment.getContext();
        // instanceof is false for null, so a detached fragment counts as not hosted and is never
        // decorated.
        return context instanceof NewPageActivity;
    }

    /**
     * 应用装饰逻辑
     */
    private static View applyDecoration(TransferRecordFragment fragment, View originalView) {
        // 调用Fragment中的装饰方法
        return fragment.setupFragmentDecoration(originalView);
    }
}
