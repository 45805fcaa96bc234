package com.valdanor.kuaituantuan.goods_publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class PublishMomentFragmentInjector {

    /**
     * Both services are assigned before the initializer call below, so the initializer already
     * sees them. Calling it earlier would run it against unset fields.
     */
    public static void injectMomentServices(PublishMomentFragment fragment) {
        fragment.shareService = ServiceLocator.getShareService();
        fragment.mKttCloudStorageApi = ServiceLocator.getCloudStorage();

        // Run the fragment's original initializer once the services are set.
        fragment.__init$___twin___();
    }

    /**
     * The base view always comes from the fragment's own onCreateView twin. Only a NewPageActivity
     * host gets the decorated view. A null context fails instanceof, so the undecorated view is
     * returned.
     */
    public static View createDecoratedView(PublishMomentFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = fragment.onCreateView$___twin___(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
