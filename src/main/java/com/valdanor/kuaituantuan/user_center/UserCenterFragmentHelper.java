/*
 * Builds the user-center fragment's view in two steps: the fragment's createViewInternal always
 * runs first, then the host context decides whether setupFragmentDecoration gets that view.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class UserCenterFragmentHelper {

    /**
     * Wraps the fragment's own view with setupFragmentDecoration only when the host context is a
     * NewPageActivity.
     */
    public static View createUserCenterView(UserCenterFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = fragment.createViewInternal(inflater, container, savedInstanceState);

        // getContext() is null while the fragment is detached; instanceof is then false and the
        // plain view is returned without error.
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        } else {
            return view;
        }
    }
}
