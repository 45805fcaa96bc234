/*
 * Does the same two steps for WebPageRawFragment, but only the share service is injected. The view
 * from onCreateViewTwin gets the fragment decoration only when the context is a NewPageActivity.
 */
package com.valdanor.kuaituantuan.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registry.ServiceLocator;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class WebPageRawFragmentHelper {

    public static void initWebPageRawFragment(WebPageRawFragment fragment) {
        fragment.shareService = ServiceLocator.getShareService();
    }

    public static View decorateWebPageRawView(WebPageRawFragment fragment, LayoutInflater container, ViewGroup viewGroup, Bundle savedBundle) {
        View containerView = fragment.onCreateViewTwin(container, viewGroup, savedBundle);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(containerView);
        } else {
            return containerView;
        }
    }
}
