package com.valdanor.kuaituantuan.goods_publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

import app.registry.ServiceLocator;

public class PublishMomentFragmentInjector {

    /**
     * Both services are assigned while the fragment is constructed, before any of its callbacks.
     */
    public static void injectMomentServices(PublishMomentFragment fragment) {
        fragment.shareService = ServiceLocator.getShareService();
        fragment.mKttCloudStorageApi = ServiceLocator.getCloudStorage();

    }

    /**
     * The base view always comes from the fragment's own createView. Only a NewPageActivity
     * host gets the decorated view. A null context fails instanceof, so the undecorated view is
     * returned.
     */
    public static View createDecoratedView(PublishMomentFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = fragment.createView(inflater, container, savedInstanceState);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(view);
        }
        return view;
    }
}
