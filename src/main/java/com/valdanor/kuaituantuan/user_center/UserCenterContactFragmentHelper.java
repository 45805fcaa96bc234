/*
 * Builds UserCenterContactFragment's view through inflateContactView and wraps it with
 * setupFragmentDecoration only when the fragment's context is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class UserCenterContactFragmentHelper {

    public static View onCreateView(UserCenterContactFragment fragment, LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // Unlike the other helpers, the base view comes from inflateContactView rather than a twin
        // onCreateView method.
        View baseView = fragment.inflateContactView(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(baseView);
        }
        return baseView;
    }

}
