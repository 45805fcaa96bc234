/*
 * Runs the bridge startup from HtjBridge's static block: it resets the store, runs setup with the
 * application instance, then logs the build identifiers and the selected environment. coldBoot is
 * passed as the negation of debugEnabled, so the signature check in setup applies only when
 * debugging is off.
 */
package com.valdanor.pinduoduo.bridge;

import app.info.AppBuildInfo2;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.KttApplication;

public class HtjBridgeInitializer {
    public static void init() {
        HtjBridge.reinit();
        HtjBridge.setup(KttApplication.instance(),!AppBuildInfo2.debugEnabled);

        PLog.i("HtjBridgeWeaveIn", "current build:" + AppBuildInfo2.gitCommit +", env, is htj:"+
                HtjBridge.isHtjEnv()+", TINKER_ID:"+AppBuildInfo2.gitCommitHash+", is stage:"+HtjBridge.isStageEnv());
    }
}
