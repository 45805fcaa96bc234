/*
 * Helpers for SafeModeFragment: one fills its patch listener and safe-mode API from
 * ServiceLocator, and the other builds its view, adding decoration only inside NewPageActivity.
 */
package com.valdanor.kuaituantuan.safemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class SafeModeFragmentHelper {
    /**
     * Both dependencies are set while the fragment is constructed, so its views already see the
     * listener and API.
     */
    public static void injectDependencies(SafeModeFragment fragment) {
        fragment.mListener = ServiceLocator.getPatchListener();
        fragment.mSafeModeApi = ServiceLocator.getCommonService();
    }

    public static View createFragmentView(SafeModeFragment fragment, 
                                        LayoutInflater inflater, 
                                        ViewGroup container, 
                                        Bundle savedInstanceState) {
        // The fragment's own view is always created first. When the host context is a
        // NewPageActivity, that view is passed to setupFragmentDecoration and its result is
        // returned instead; otherwise the plain view is returned.
        View original = fragment.onCreateViewOriginal(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(original);
        }
        return original;
    }
}
