/*
 * Prepares IrisDownloadManager's static state and sets DefaultUpgradeCallback as its strategy
 * class; that class's static block calls it.
 */
package com.valdanor.basiccomponent.iris;

import com.tencent.mars.xlog.PLog;

import app.upgrade.kit.DefaultUpgradeCallback;

public class IrisInitializer {
    public static void initIris(){
        IrisDownloadManager.init();
        IrisDownloadManager.setStrategyClass(DefaultUpgradeCallback.class);
        PLog.i("Upgrade.Init", "initIrisDownloadManager");
    }
}
