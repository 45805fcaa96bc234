package com.valdanor.pinduoduo.tiny.share.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registry.ServiceLocator;
import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * Helpers that run PosterSpliceFragment setup steps in a fixed order.
 */
public class PosterSpliceFragmentHelper {

    /**
     * Injects the share service, then runs the fragment's initialisation.
     */
    public static void initShareService(PosterSpliceFragment fragment) {
        // The share service is assigned before initFragment runs, so it is already set during
        // initialisation.
        fragment.shareService = ServiceLocator.getShareService();
        fragment.initFragment();
    }

    /**
     * Creates the fragment view and decorates it when hosted in a NewPageActivity.
     */
    public static View createView(PosterSpliceFragment fragment, LayoutInflater inflater, 
                                ViewGroup container, Bundle savedInstanceState) {
        View baseView = fragment.onCreateViewImpl(inflater, container, savedInstanceState);
        
        // Check if we're in a NewPageActivity context for special decoration
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(baseView);
        }
        
        return baseView;
    }
}
