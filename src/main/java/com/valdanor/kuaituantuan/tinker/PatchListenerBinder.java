/*
 * Prepares a KttPatchUpgradeListenerImpl by injecting the storage service as its patchManager and
 * only then registering its foreground listener.
 */
package com.valdanor.kuaituantuan.tinker;

import app.registry.ServiceLocator;

public class PatchListenerBinder {
    public static void bindPatchListener(KttPatchUpgradeListenerImpl listener) {
        KttPatchUpgradeListenerImpl.injectPatchManager(listener, ServiceLocator.getStorageService());
        KttPatchUpgradeListenerImpl.initListeners(listener);
    }
}
