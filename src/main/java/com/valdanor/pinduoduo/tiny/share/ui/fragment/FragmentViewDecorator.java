package com.valdanor.pinduoduo.tiny.share.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * Must stay in this package to reach the package-private onCreateViewImpl.
 */
public class FragmentViewDecorator {

    /**
     * Creates the fragment view and decorates it when hosted in a NewPageActivity.
     */
    public static View createView(TransmitSettingFragment fragment, LayoutInflater inflater, 
                                ViewGroup container, Bundle savedInstanceState) {
        View baseView = fragment.onCreateViewImpl(inflater, container, savedInstanceState);
        
        // Check if we're in a NewPageActivity context for special decoration
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(baseView);
        }
        
        return baseView;
    }
}
