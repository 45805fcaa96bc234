/*
 * Wires up a new LaunchHelper. It sets appService from ServiceLocator.getHomeApi, then binds the
 * activity through attach, which resets safeMode and callback.
 */
package com.valdanor.kuaituantuan.home.launch;

import androidx.fragment.app.FragmentActivity;

import app.registry.ServiceLocator;

public class LaunchHelperInjector {

    public static void inject(LaunchHelper target, FragmentActivity activityContext) {
        LaunchHelper.setAppService(target, ServiceLocator.getHomeApi());
        LaunchHelper.bindActivity(target, activityContext);
    }

}
