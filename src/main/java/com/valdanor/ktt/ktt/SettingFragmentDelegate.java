/*
 * Builds the view for KttInputGuideSettingFragment by calling its createSettingView. Only when the
 * fragment's context is a NewPageActivity does it wrap the result with setupFragmentDecoration.
 */
package com.valdanor.ktt.ktt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class SettingFragmentDelegate {

    // Adds the page decoration when the fragment is hosted in a NewPageActivity.
    @NonNull
    public static View createView(KttInputGuideSettingFragment thiz, @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = thiz.createSettingView(inflater, container, savedInstanceState);
        if (thiz.getContext() instanceof NewPageActivity) {
            // The decorated view replaces the plain one, so the caller receives whatever
            // setupFragmentDecoration returns.
            view = thiz.setupFragmentDecoration(view);
        }
        return view;
    }
}
