/*
 * Runs application startup in the delegate the loader creates. The constructor fills the injected
 * mSafeModeApi service. onBaseContextAttached and onCreate take a chain of startup timestamps
 * around the superclass work. onCreate then brings up monitoring, activity tracking, permissions,
 * logging, the app initializers, the Flutter delegate and the process lifecycle observer, in that
 * order. Its last step installs a privacy guard, a media-scan path guard and native hooks.
 * Resources pass through DisplayAdapter each time they are fetched.
 */
package com.valdanor.kuaituantuan;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;

import account.session.ContextLifecycleCallbacks;
import app.mediascan.MediaScanGuard;
import app.mediascan.PathPolicy;
import app.info.AppBuildInfo2;
import app.ui2.DisplayAdapter;
import app.util2.ActivityTracker;
import appinit.AppInitializer;
import com.valdanor.kuaituantuan.permission.PermissionBootstrap;
import flutter.bridge.MyFlutterBoostDelegate;
import apm.file.SensitiveApiGuard;
import logging2.XlogManager;
import privacy.DefaultPrivacyCallback;

import com.bytedance.android.bytehook.ByteHook;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mars.xlog.PLog;
import com.valdanor.core.ab.AbTest;
import com.valdanor.im.app.AppLifecycleManager;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.refresh.KttRefreshHeader;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.AppInfoUtils;
import com.valdanor.kuaituantuan.papm.ApmInitializer;
import com.valdanor.kuaituantuan.tinker.KttTinkerAppLike;

import java.io.File;

import me.ele.lancet.base.annotations.Inject;

import xmg.mobilebase.filemanager.SensitiveApiHook;

public class KttApplicationLike extends KttTinkerAppLike {
    public static final String TAG = "KttApplicationLike";

    /**
     * LogAopHelper.attachLike fills this from ServiceLocator during construction. onCreate reads
     * it, so it must be set before onCreate runs.
     */
    @Inject
    ContextLifecycleCallbacks mSafeModeApi;


    static {
        // Runs once per class load. It copies the process start time and sets the default
        // pull-to-refresh header for every SmartRefreshLayout created afterward.
        AppInfoUtils.startUpTimestampA = KttApplication.START_UP_TIME_STAMP;
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(((context, layout) -> new KttRefreshHeader((context))));
    }

    public KttApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);

        // Assigns mSafeModeApi and calls initTwin, which does nothing.
        LogAopHelper.attachLike(this, application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public Resources getResources(Resources originResources) {
        Resources res = super.getResources(originResources);
        DisplayAdapter.adapt(res);

        return res;
    }

    @Override
    public void onBaseContextAttached(final Context base) {
        // The application is stored before the superclass call, so code run by that call can
        // already reach it.
        AppContextHolder.setApplication(getApplication());
        Log.i("trace", "onBaseContextAttached");
        // Timestamps B and C bracket the superclass base-context work, so C minus B is its cost.
        AppInfoUtils.startUpTimestampB = System.currentTimeMillis();

        super.onBaseContextAttached(base);


        AppInfoUtils.startUpTimestampC = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {

        // D is taken before super.onCreate and E after the main initializers, so E minus D covers
        // those but not initSensitiveHook.
        AppInfoUtils.startUpTimestampD = System.currentTimeMillis();

        super.onCreate();

        LogAopHelper.logInfo(TAG, "onCreate");

        // 初始化papm
        ApmInitializer.init(getApplication());
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        PermissionBootstrap.initAndroidPermission();

        initLog();

        // Passes whether the injected service reports itself loaded. mSafeModeApi must be non-null
        // at this point, or the call throws.
        AppInitializer.runAppInits(mSafeModeApi.isLoaded());
        MyFlutterBoostDelegate.init(getApplication());

        // 针对全局KTT的生命周期管理配置
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleManager.get().getAppObserver());

        LogAopHelper.logInfo(TAG, "onCreate-END");

        AppInfoUtils.startUpTimestampE = System.currentTimeMillis();
        initSensitiveHook();
    }

    /**
     * Empty; attachLike calls it with the constructor arguments.
     */
    final void initTwin(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        // nothing
    }

    private void initLog() {
        // 初始化Log
        XlogManager.getInstance4().init(getApplication());
        // Debug builds log at level 2 and echo to logcat. Other builds leave the level unchanged
        // and turn logcat output off.
        if (AppBuildInfo2.debugEnabled) {
            PLog.setLevel(2);
            PLog.setLogToLocat(true);
        } else {
            PLog.setLogToLocat(false);
        }
    }

    private void initSensitiveHook() {
        SensitiveApiGuard.setGuard(new DefaultPrivacyCallback());
        MediaScanGuard.getInstance().setContext(getApplication());
        // Blocked paths are reported as errors whose message begins with "external ".
        MediaScanGuard.getInstance().setCallback(new MediaScanGuard.PathCallback() {
            @Override
            public void onBlocked(@NonNull String path) {
                LogAopMessageReporter.logErrorMessage(TAG, "external " + path);

            }
        });
        MediaScanGuard.getInstance().setEnabledChecker(new MediaScanGuard.EnabledChecker() {
            @Override
            public boolean isEnabled() {
                // Reads the "disable_delete" switch again on each call, passing true as the second
                // argument.
                return AbTest.instance().isFlowControl("disable_delete", true);
            }
        });
        MediaScanGuard.getInstance().setPathPolicy(new PathPolicy() {
            @Override
            public boolean isPathProtected(String path) {
                // A path is protected when it lies under the parent of the app's external files
                // directory. For example, if that directory is
                // /storage/emulated/0/Android/data/app/files, everything under
                // /storage/emulated/0/Android/data/app is protected. A null path or null directory
                // means not protected.
                File appPrivateDir = SensitiveApiGuard.getExternalFilesDir(getApplication(), null);
                File dataDir = appPrivateDir != null ? appPrivateDir.getParentFile() : null;
                return path != null && dataDir != null && path.startsWith(dataDir.getAbsolutePath());
            }

            @Override
            public boolean isUriProtected(@Nullable Uri uri, @Nullable String processName) {
                // No URI is treated as protected.
                return false;
            }
        });
        initSensitiveNativeHook();
    }

    private void initSensitiveNativeHook() {
        // If ByteHook cannot initialize, the sensitive API hook is skipped entirely; a failure in
        // startHook is only logged.
        try {
            ByteHook.init();
        } catch (Throwable e) {
            LogAopHelper.logError(TAG, "ByteHook.init", e);
            return;
        }
        SensitiveApiHook.initContext(getApplication());
        try {
            SensitiveApiHook.startHook();
        } catch (Throwable e) {
            LogAopHelper.logError(TAG, "SensitiveApiHook.startHook", e);
        }
    }


}
