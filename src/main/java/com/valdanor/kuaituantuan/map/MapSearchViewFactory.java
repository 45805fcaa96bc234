/*
 * Builds the search fragment's root view. The view is wrapped with the fragment's decoration only
 * when the host is a NewPageActivity; other hosts get the plain inflated view.
 */
package com.valdanor.kuaituantuan.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class MapSearchViewFactory {

    public static View createFragmentView(MapSearchFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = fragment.inflateRootView(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
