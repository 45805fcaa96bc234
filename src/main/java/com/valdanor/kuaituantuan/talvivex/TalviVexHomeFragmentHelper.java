/*
 * initFragment sets a TalviVexHomeFragment's reporter from getHomeService and its homeApi from
 * getHomeApi. createDecoratedView builds the view with createView and applies
 * setupFragmentDecoration only when the fragment's context is a NewPageActivity; otherwise it
 * returns the view unchanged.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class TalviVexHomeFragmentHelper {
    public static void initFragment(TalviVexHomeFragment target) {
        // Both services are set before the fragment is used.
        target.reporter = ServiceLocator.getHomeService();
        target.homeApi = ServiceLocator.getHomeApi();
    }

    public static View createDecoratedView(TalviVexHomeFragment target, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView runs first, so decoration always wraps an already built view.
        View view = target.createView(inflater, container, savedInstanceState);
        Context context = target.getContext();
        return context instanceof NewPageActivity ? target.setupFragmentDecoration(view) : view;
    }
}
