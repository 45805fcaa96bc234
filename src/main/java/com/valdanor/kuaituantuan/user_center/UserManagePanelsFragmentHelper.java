package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

/**
 * Helper class for fragment initialization and decoration handling in UserManagePanelsFragment
 */
public class UserManagePanelsFragmentHelper {
    /**
     * Gives the fragment its cloud storage service when it is constructed.
     */
    public static void initFragment(UserManagePanelsFragment fragment) {
        fragment.mKttCloudStorageApi = ServiceLocator.getCloudStorage();
    }

    /**
     * The decoration is applied only inside a NewPageActivity. Other hosts get the view unchanged.
     */
    public static View createViewWithDecoration(UserManagePanelsFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.onCreateViewBody(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(originalView);
        }
        return originalView;
    }
}
