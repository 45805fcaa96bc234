/*
 * Static helpers for an AlbumOrderListFragment: initFragment fills its cloud storage field from
 * ServiceLocator, and createView builds the body view and wraps it with setupFragmentDecoration
 * when the fragment's context is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.order.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class AlbumOrderListFragmentHelper {

    // Injects the cloud storage service when the fragment is constructed.
    public static void initFragment(AlbumOrderListFragment albumOrderListFragment) {
        albumOrderListFragment.mKttCloudStorageApi = ServiceLocator.getCloudStorage();
    }

    public static View createView(AlbumOrderListFragment newFragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The body view is built first so the decoration step has something to wrap; in any other
        // host this view is returned as is.
        View view = newFragment.onCreateViewBody(inflater, container, savedInstanceState);
        // setupFragmentDecoration is called only when hosted by a NewPageActivity.
        if (newFragment.getContext() instanceof NewPageActivity) {
            return newFragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
