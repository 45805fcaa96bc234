/*
 * Static helpers for an AlbumOrderListSubFragment: initFragment sets its shareService from
 * ServiceLocator, and createView takes the view from the fragment's onCreateView and returns a
 * decorated one when the host is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.order.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class AlbumOrderListSubFragmentHelper {

    public static void initFragment(AlbumOrderListSubFragment albumOrderListSubFragment) {
        albumOrderListSubFragment.shareService = ServiceLocator.getShareService();
    }


    public static View createView(AlbumOrderListSubFragment albumOrderListSubFragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context also fails the instanceof check below, so this view comes back
        // undecorated.
        View view = albumOrderListSubFragment.onCreateView(inflater, container, savedInstanceState);
        // setupFragmentDecoration is called only when hosted by a NewPageActivity.
        if (albumOrderListSubFragment.getContext() instanceof NewPageActivity) {
            return albumOrderListSubFragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
