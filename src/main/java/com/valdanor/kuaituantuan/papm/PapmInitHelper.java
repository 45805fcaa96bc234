package com.valdanor.kuaituantuan.papm;

import app.registry.ServiceLocator;

public class PapmInitHelper {

    /**
     * Sets the storage service through setUa before finishInit completes the callback.
     */
    public static void init(PapmCallback papmCallback) {
        PapmCallback.setUa(papmCallback, ServiceLocator.getStorageService());
        PapmCallback.finishInit(papmCallback);
    }
}
