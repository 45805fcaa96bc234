/*
 * Prepares a new ShareViewModel from its constructor: sets its SceneStore from
 * ServiceLocator.getCloudStorage, then creates its LiveData fields.
 */
package com.valdanor.pinduoduo.tiny.share.network;

import app.registry.ServiceLocator;

public class ShareViewModelInjector {
    public static void injectShareViewModel(ShareViewModel target) {
        ShareViewModel.setDependency(target, ServiceLocator.getCloudStorage());
        ShareViewModel.initFields(target);
    }
}
