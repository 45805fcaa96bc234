/*
 * Creates the module's client; each call returns a new VitaClientImpl.
 */
package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.client.VitaClientImpl;

public final class VitaClientFactory {

    @NonNull
    public static VitaClient createClient(ModuleProvider moduleProvider) {
        return new VitaClientImpl();
    }
}
