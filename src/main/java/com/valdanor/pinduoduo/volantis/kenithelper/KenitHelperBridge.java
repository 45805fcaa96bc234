package com.valdanor.pinduoduo.volantis.kenithelper;

import android.content.Context;

import java.io.File;

import kenitlistener.KenitInstallListener;
import kenitlistener.KenitLoadListener;
import kenitresult.KenitResultCallback;
import xmg.mobilebase.kenit.entry.ApplicationLike;
import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.lib.kenit.PatchRecord;
import xmg.mobilebase.kenit.lib.listener.PatchListener;
import xmg.mobilebase.kenit.lib.reporter.DefaultLoadReporter;
import xmg.mobilebase.kenit.lib.reporter.DefaultPatchReporter;
import xmg.mobilebase.kenit.lib.service.DefaultKenitResultService;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitBackGroundManager;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitLog;

/**
 * Joins PDDKenitHelper to the patch framework: installs it with the app's reporters and
 * listeners, hands received patches to it and answers its state.
 */
public final class KenitHelperBridge {
    private static final String TAG = "Upgrade.KenitHelperBridge";

    private static volatile ApplicationLike applicationLike;
    private static volatile boolean enabled = true;

    private KenitHelperBridge() {
    }

    public static void setApplicationLike(ApplicationLike like) {
        applicationLike = like;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /**
     * The handler becomes the default one for uncaught exceptions.
     */
    public static void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        if (handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Installs with the PDD reporters, patch listener and result service.
     */
    public static void installKenit(ApplicationLike like, KenitLoadListener loadListener,
                                    KenitInstallListener installListener, KenitResultCallback resultCallback) {
        Context context = like.getApplication();
        install(like, new PDDKenitLoadReporter(context, loadListener), new DefaultPatchReporter(context),
                new PDDPatchListener(context), PDDKenitResultService.class, installListener, resultCallback);
    }

    /**
     * Installs with the given parts; a null part keeps the framework's default one. A disabled
     * helper installs with no flags, so no patch is accepted.
     */
    public static void install(ApplicationLike like, DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter,
                               PatchListener patchListener, Class<? extends DefaultKenitResultService> resultService,
                               KenitInstallListener installListener, KenitResultCallback resultCallback) {
        applicationLike = like;
        Kenit kenit = Kenit.x(like.getApplication());
        kenit.setResultCallback(resultCallback);
        kenit.install(like.getTinkerResultIntent(), enabled ? like.getTinkerFlags() : 0, loadReporter, patchReporter,
                patchListener, resultService);
        ShareKenitBackGroundManager.getInstance().init(like.getApplication());
        if (installListener != null) {
            installListener.onInstalled(kenit.getLoadCode());
        }
    }

    /**
     * Hands a downloaded patch to the patch listener.
     */
    public static void onPatchReceived(Context context, String path) {
        int code = Kenit.x(context).getPatchListener().onPatchReceived(path);
        ShareKenitLog.i(TAG, "onPatchReceived %s, code: %d", path, code);
    }

    public static void initKenit(Context context) {
        Kenit.x(context);
    }

    /**
     * MD5 of the patch that was loaded at this start; empty when none was.
     */
    public static String getKenitVersion() {
        ApplicationLike like = applicationLike;
        if (like == null) {
            return "";
        }
        Kenit kenit = Kenit.x(like.getApplication());
        PatchRecord record = kenit.l();
        return kenit.t() && record != null ? record.md5 : "";
    }

    /**
     * The loader's result code at this start (0: a patch was loaded).
     */
    public static int getKenitStatus() {
        ApplicationLike like = applicationLike;
        return like == null ? -1 : Kenit.x(like.getApplication()).getLoadCode();
    }

    /**
     * True when a patch was loaded at this start.
     */
    public static boolean isKenitEnabled() {
        ApplicationLike like = applicationLike;
        return like != null && Kenit.x(like.getApplication()).t();
    }

    /**
     * True when the loaded patch holds native libraries for the abi.
     */
    public static boolean checkPatchValid(ApplicationLike like, String abi) {
        if (like == null) {
            return false;
        }
        Kenit kenit = Kenit.x(like.getApplication());
        File versionDirectory = kenit.getPatchVersionDirectory();
        return kenit.t() && versionDirectory != null && new File(versionDirectory, "lib/" + abi).isDirectory();
    }
}
