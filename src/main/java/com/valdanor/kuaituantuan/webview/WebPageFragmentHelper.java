/*
 * Fills a WebPageFragment's service fields from ServiceLocator and builds its root view. The body
 * view from onCreateViewBody is returned as is unless the fragment's context is a NewPageActivity,
 * in which case setupFragmentDecoration wraps it.
 */
package com.valdanor.kuaituantuan.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.registry.ServiceLocator;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class WebPageFragmentHelper {

    public static void initWebPageFragment(WebPageFragment fragment) {
        fragment.shareService = ServiceLocator.getShareService();
        // The storage service serves as the user agent provider, and the account service as the
        // log uploader.
        fragment.userAgentProvider = ServiceLocator.getStorageService();
        fragment.logUploader = ServiceLocator.getAccountService();
    }

    public static View decorateWebPageView(WebPageFragment fragment, LayoutInflater container, ViewGroup viewGroup, Bundle savedBundle) {
        View containerView = fragment.onCreateViewBody(container, viewGroup, savedBundle);
        if (fragment.getContext() instanceof NewPageActivity) {
            return fragment.setupFragmentDecoration(containerView);
        } else {
            return containerView;
        }
    }
}
