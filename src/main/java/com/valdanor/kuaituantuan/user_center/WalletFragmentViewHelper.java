/*
 * Builds MyWalletFragment's view through onCreateView$___twin___. It passes that view to
 * setupFragmentDecoration only when the fragment's context is a NewPageActivity, and otherwise
 * returns the undecorated view.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * Helper class for fragment decoration handling in MyWalletFragment
 */
public class WalletFragmentViewHelper {

    public static View createViewWithDecoration(MyWalletFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View originalView = fragment.onCreateView$___twin___(inflater, container, savedInstanceState);
        // A null context fails instanceof, so the plain view is returned.
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(originalView);
        }
        return originalView;
    }

}
