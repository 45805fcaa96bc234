/*
 * Builds a fragment's view by calling its onCreateView directly, then applies
 * setupFragmentDecoration only when the fragment's context is a NewPageActivity; in any other host
 * the view is returned undecorated.
 */
package com.valdanor.kuaituantuan.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * 根据当前的Fragment创建，并根据Activity的类型进行适当的装饰.
 */
public class FragmentViews {

    public static View createFragmentView(LazyLoadFragment lazyLoadFragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = lazyLoadFragment.onCreateView(inflater, container, savedInstanceState);
        if (lazyLoadFragment.getContext() instanceof NewPageActivity) {
            return lazyLoadFragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
