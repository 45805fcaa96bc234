/*
 * Creates the view of SurpriseRedPacketInfoFragment. It decorates the view only when the
 * fragment's context is a NewPageActivity.
 */
package com.xm.kuaituantuan.help_sell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * 惊喜红包信息ViewHelper
 */
public class SurpriseRedPacketInfoFragmentViewHelper {

    /**
     * 创建装饰后的视图
     */
    public static View createDecoratedView(SurpriseRedPacketInfoFragment fragment, 
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.onCreateViewOriginal(inflater, container, savedInstanceState);
        // Decoration needs the view built above, so onCreateViewOriginal must run first; a null
        // context skips this branch.
        if (fragment.getContext() instanceof NewPageActivity) {
            originalView = fragment.setupFragmentDecoration(originalView);
        }
        return originalView;
    }
}
