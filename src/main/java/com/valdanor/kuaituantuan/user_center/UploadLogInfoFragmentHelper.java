/*
 * Sets UploadLogInfoFragment's logUploader from ServiceLocator's account service before running
 * the fragment's own init, and builds its view with decoration added only inside NewPageActivity.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class UploadLogInfoFragmentHelper {

    public static void initLogUploader(UploadLogInfoFragment fragment){
        fragment.logUploader = ServiceLocator.getAccountService();
        // Called only after logUploader is assigned, so anything this init reads from logUploader
        // is already in place; swapping the two lines would change that.
        fragment.__init$___twin___();
    }

    public static View onCreateView(UploadLogInfoFragment fragment, LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        View baseView = fragment.onCreateView$___twin___(inflater, container, savedInstanceState);
        // Decoration applies only when the context is a NewPageActivity; any other host gets the
        // base view.
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(baseView);
        }
        return baseView;
    }
}
