/*
 * Builds a fragment's view by inflating its body with onCreateViewBody; only when the fragment is
 * hosted in a NewPageActivity does it pass that view through setupFragmentDecoration and return
 * the decorated result.
 */
package com.valdanor.kuaituantuan.user_center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class FragmentViewUtils {
    public static View createView(AppInfoFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseLayoutView = fragment.onCreateViewBody(inflater, container, savedInstanceState);
        if(fragment.getContext() instanceof NewPageActivity) {
            baseLayoutView = fragment.setupFragmentDecoration(baseLayoutView);
        }
        return baseLayoutView;
    }
}
