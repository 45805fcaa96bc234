/*
 * Supplies a CopyWriterTemplateFragment with its share service from ServiceLocator and builds its
 * view, decorating the inflated view only when the fragment sits in a NewPageActivity.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class CopyWriterTemplateFragmentHelper {

    /**
     * shareService is assigned when the fragment is constructed.
     */
    public static void initShareService(CopyWriterTemplateFragment fragment) {
        // Overwrites any earlier shareService value with whatever ServiceLocator returns at the
        // time of this call.
        fragment.shareService = ServiceLocator.getShareService();
    }

    public static View onCreateView(CopyWriterTemplateFragment fragment, LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        View baseView = fragment.onCreateView$___twin___(inflater, container, savedInstanceState);
        // A null or non-NewPageActivity context fails instanceof, so the base view is returned as
        // is.
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(baseView);
        }
        return baseView;
    }
}
