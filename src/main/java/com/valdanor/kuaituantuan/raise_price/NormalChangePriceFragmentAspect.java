/*
 * Builds the normal change-price fragment's view through onCreateViewBody. It then wraps that view
 * with setupFragmentDecoration only when the fragment's context is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.raise_price;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class NormalChangePriceFragmentAspect {
    public static View onCreateViewWithDecoration(NormalChangePriceFragment normalChangePriceFragment, LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = normalChangePriceFragment.onCreateViewBody(inflater, container, bundle);
        // A null context fails instanceof, so a fragment with no context gets the plain body view
        // back.
        if (normalChangePriceFragment.getContext() instanceof NewPageActivity) {
            return normalChangePriceFragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
