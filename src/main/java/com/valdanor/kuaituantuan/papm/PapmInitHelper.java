package com.valdanor.kuaituantuan.papm;

import app.registry.ServiceLocator;

public class PapmInitHelper {

    /**
     * Sets the storage service as ua before initialize completes the callback.
     */
    public static void init(PapmCallback papmCallback) {
        papmCallback.ua = ServiceLocator.getStorageService();
        papmCallback.initialize();
    }
}
