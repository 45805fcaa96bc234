/*
 * Gives PhotoAlbumSettingFragment its two services from ServiceLocator. It also wraps the
 * fragment's view creation so that the decoration step runs only when the host is a
 * NewPageActivity.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

/**
 * Helper class for fragment initialization and decoration handling in PhotoAlbumSettingFragment
 */
public class PhotoAlbumSettingFragmentHelper {

    /**
     * Both services are assigned when the fragment is constructed.
     */
    public static void initFragment(PhotoAlbumSettingFragment fragment) {
        fragment.mSafeModeTestApi = ServiceLocator.getCaptureService();
        fragment.mKttCloudStorageApi = ServiceLocator.getCloudStorage();
    }

    public static View createViewWithDecoration(PhotoAlbumSettingFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The plain view is built first. Decoration receives it and returns the view that replaces
        // it, so any other host gets the undecorated view.
        View originalView = fragment.onCreateView$___twin___(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(originalView);
        }
        return originalView;
    }

}
