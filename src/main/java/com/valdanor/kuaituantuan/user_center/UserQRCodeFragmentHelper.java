/*
 * Gives UserQRCodeFragment two hooks: one stores ServiceLocator's share service in the fragment's
 * shareService field, the other builds the view through onCreateView$___twin___ and decorates it
 * only under a NewPageActivity context.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class UserQRCodeFragmentHelper {

    /**
     * shareService is assigned when the fragment is constructed.
     */
    public static void initQRCodeFragment(UserQRCodeFragment fragment) {
        // Each call fetches the service again and overwrites any earlier value.
        fragment.shareService = ServiceLocator.getShareService();
    }

    public static View createQRCodeView(UserQRCodeFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = fragment.onCreateView$___twin___(inflater, container, savedInstanceState);

        // A null context, as when detached, fails instanceof and keeps the view plain.
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        } else {
            return view;
        }
    }
}
