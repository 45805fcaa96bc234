package com.valdanor.kuaituantuan.goods_publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class ChainHomeFragmentInjector {

    /**
     * Runs from the fragment's constructor, so both services are set before any lifecycle call.
     */
    public static void injectFragmentServices(ChainHomeFragment fragment) {
        fragment.homeApi = ServiceLocator.getHomeApi();
        fragment.miniProgramService = ServiceLocator.getTinyShareService();
    }

    /**
     * The base view always comes from the fragment's own createView. Decoration is applied
     * only when the host context is a NewPageActivity. A null context fails instanceof, so a
     * detached fragment gets the plain view.
     */
    public static View createDecoratedView(ChainHomeFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = fragment.createView(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
