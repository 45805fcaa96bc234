/*
 * Runs from RemoteConfig's static initializer: resets defaults, registers AppInfoProvider,
 * installs the network-module provider, sets primary and backup hosts, then logs.
 */
package com.valdanor.pinduoduo.arch.config;

import com.tencent.mars.xlog.PLog;

import app2.NetworkModule;

import registry.ServiceRegistry;

import app.vita.AppInfoProvider;

public class RemoteConfigInit {

    public static void init() {
        RemoteConfig.resetDefaults();
        ServiceRegistry.register(AppInfoProvider.class);
        RemoteConfig.setProvider(new NetworkModule.AppConfigDelegate());
        RemoteConfig.setHosts("api.shop.example", "apiv2.shop-mirror.example");
        PLog.i("Ktt.RemoteConfigManager", "init RemoteConfig ");
    }
}
