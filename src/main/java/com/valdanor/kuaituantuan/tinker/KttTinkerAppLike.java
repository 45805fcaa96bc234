/*
 * Application-like entry point that installs the patch framework as soon as the base context is
 * attached. installTinker wires the hook, the load and patch reporters and the patch listener into
 * PDDKenitHelper. It records the application start time as the patch load start and the attach
 * time as the load end. When native libraries are needed, it also checks the patch for two ABIs.
 */
package com.valdanor.kuaituantuan.tinker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.volantis.kenithelper.PDDKenitHelper;

import nativelib.NativeLibraryChecker;

import xmg.mobilebase.kenit.entry.DefaultApplicationLike;

/**
 * 构成tinker的applicationlike
 */
public class KttTinkerAppLike extends DefaultApplicationLike {

    private static final String TAG = "KttTinkerAppLike";

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //初始化tinker
        installTinker(System.currentTimeMillis());
    }

    public KttTinkerAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    private void installTinker(long baseContextTime) {
        PDDKenitHelper.newBuilder(this)
                .setKenitHook(new DefaultTinkerHook())
                .setLoadReporter(new KttLoadReporter(getApplication()))
                .setPatchReporter(new KttPatchReporter(getApplication()))
                .setPatchListener(new KttPatchListener(getApplication()))
                .setDebug(true)
                .build();

        PDDKenitHelper.setPatchLoadStartTime(getApplicationStartMillisTime());
        PDDKenitHelper.setPatchLoadEndTime(baseContextTime);

        if (NativeLibraryChecker.isNativeLibraryNeeded(this)) {
            PLog.i(TAG, "installNativeLibrary");
            PDDKenitHelper.checkPatchValid(this, "armeabi-v7a");
            PDDKenitHelper.checkPatchValid(this, "arm64-v8a");
        }
    }

}
