/*
 * initFragment fills a PersonalTagDetailFragment's shareService from the ServiceLocator;
 * createDecoratedView builds the view through onCreateViewTwin and passes it through
 * setupFragmentDecoration only when the fragment's context is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class PersonalTagDetailFragmentHelper {
    public static void initFragment(PersonalTagDetailFragment target) {
        // The share service is set while the fragment is constructed.
        target.shareService = ServiceLocator.getShareService();
    }

    public static View createDecoratedView(PersonalTagDetailFragment target, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = target.onCreateViewTwin(inflater, container, savedInstanceState);
        Context context = target.getContext();
        // A null context, as in a detached fragment, fails the instanceof test and returns the
        // undecorated view.
        return context instanceof NewPageActivity ? target.setupFragmentDecoration(view) : view;

    }
}
