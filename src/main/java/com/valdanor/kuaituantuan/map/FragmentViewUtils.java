package com.valdanor.kuaituantuan.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * Builds fragment views for map pages, adding page decoration only when hosted in a
 * NewPageActivity.
 */
public class FragmentViewUtils {
    /**
     * 空实现，不输出日志
     * @return 始终为0
     */
    public static int logVerbose(String tag, String message){
        return 0;
    }

    /**
     * 创建Fragment视图，在 NewPageActivity 中附加页面装饰
     * @param fragment Fragment实例
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return 包装后的视图
     */
    public static View createFragmentView(
            @NonNull ViewLocationFragment fragment,
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // 调用原方法
        View view= fragment.createView(inflater, container, savedInstanceState);

        // 附加页面装饰
        if (fragment.getContext() instanceof NewPageActivity) {
            // Any other host context gets the inflated view unchanged.
            view = fragment.setupFragmentDecoration(view);
        }

        return view;
    }
}
