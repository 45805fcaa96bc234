package com.valdanor.kuaituantuan.goods_publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class ChainHomeFragmentInjector {

    /**
     * The two fields must be assigned before the initializer call below, because that initializer
     * runs with whatever the fields hold at that moment. Moving the call first would let it see
     * unset services.
     */
    public static void injectFragmentServices(ChainHomeFragment fragment) {
        fragment.homeApi = ServiceLocator.getHomeApi();
        fragment.miniProgramService = ServiceLocator.getTinyShareService();

        // Run the fragment's original initializer once the services are set.
        fragment.__init$___twin___();
    }

    /**
     * The base view always comes from the fragment's own onCreateView twin. Decoration is applied
     * only when the host context is a NewPageActivity. A null context fails instanceof, so a
     * detached fragment gets the plain view.
     */
    public static View createDecoratedView(ChainHomeFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = fragment.onCreateView$___twin___(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
