/*
 * Builds the price-setting fragment's view through createPriceSettingView. It adds
 * setupFragmentDecoration only when the fragment sits in a NewPageActivity.
 */
package com.valdanor.kuaituantuan.raise_price;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class PriceSettingFragmentAspect {
    public static View onCreateViewWithDecoration(PriceSettingFragment priceSettingFragment, LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = priceSettingFragment.createPriceSettingView(inflater, container, bundle);
        // A null context also fails this instanceof check, so the undecorated view is returned.
        if (priceSettingFragment.getContext() instanceof NewPageActivity) {
            return priceSettingFragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
