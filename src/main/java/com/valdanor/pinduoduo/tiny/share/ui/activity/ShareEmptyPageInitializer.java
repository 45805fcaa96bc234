/*
 * Injects the home API from ServiceLocator into a ShareEmptyPageActivity, then runs its
 * initFromActivity setup.
 */
package com.valdanor.pinduoduo.tiny.share.ui.activity;

import app.registry.ServiceLocator;

public class ShareEmptyPageInitializer {

    public static void initShareEmptyPage(ShareEmptyPageActivity activity) {
        ShareEmptyPageActivity.injectHelper(activity, ServiceLocator.getHomeApi());

        ShareEmptyPageActivity.initFromActivity(activity);
    }
}
