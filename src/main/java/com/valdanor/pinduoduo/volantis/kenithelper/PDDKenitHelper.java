/*
 * Offers a static facade over KenitHelperBridge for patch installation, plus a Builder that
 * gathers listeners, reporters and flags before installing. Most static methods forward straight
 * to the bridge, while the patch load start and end times are plain static fields that callers set
 * and read. Each Builder run hands the application-like object, an uncaught exception handler and
 * the enabled flag to the bridge and sets the thread implementation before its install call, so
 * those settings are in place when installation starts. install() passes listeners and a result
 * callback and then calls Kenit.x on the context; build() instead passes reporters and a patch
 * listener, substituting defaults for any left unset.
 */
package com.valdanor.pinduoduo.volantis.kenithelper;

import android.content.Context;
import android.content.Intent;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.volantis.kenithelper.support.KenitThreadImpl;

import kenitlistener.KenitInstallListener;
import kenitlistener.KenitLoadListener;
import kenitresult.KenitResultCallback;
import xmg.mobilebase.core.base_annotation.ApiAllPublic;
import xmg.mobilebase.kenit.entry.ApplicationLike;
import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.lib.listener.PatchListener;
import xmg.mobilebase.kenit.lib.reporter.DefaultLoadReporter;
import xmg.mobilebase.kenit.lib.reporter.DefaultPatchReporter;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitThread;

@ApiAllPublic
public class PDDKenitHelper {
    /**
     * Both times read as 0 until the matching setter is called.
     */
    public static long patchLoadStartTime;
    public static long patchLoadEndTime;

    /**
     * A missing ApplicationLike, a missing result intent or a missing intent_patch_oat_file_exist
     * extra all give false.
     */
    public static boolean isPatchOatFileExist() {
        final ApplicationLike applicationLike = getApplicationLike();
        if (applicationLike == null) {
            return false;
        }

        Intent intent = applicationLike.getTinkerResultIntent();
        if (intent == null) {
            return false;
        }

        return intent.getBooleanExtra("intent_patch_oat_file_exist", false);
    }

    public static void onPatchReceived(Context context, String path) {
        // Logs the received path before handing it to the bridge, so the path is on record even if
        // the bridge call fails.
        Logger.i("Upgrade.PDDKenitHelper", "[onPatchReceived] patch.info save patch: %s", path);
        KenitHelperBridge.onPatchReceived(context, path);
    }

    public static void initKenit(Context base) {
        KenitHelperBridge.initKenit(base);
    }

    public static String getKenitVersion() {
        return KenitHelperBridge.getKenitVersion();
    }

    public static ApplicationLike getApplicationLike() {
        return KenitHelperBridge.getApplicationLike();
    }

    public static long getPatchLoadEndTime() {
        return patchLoadEndTime;
    }

    public static int getKenitStatus() {
        return KenitHelperBridge.getKenitStatus();
    }

    public static long getPatchLoadStartTime() {
        return patchLoadStartTime;
    }

    public static boolean checkPatchValid(final ApplicationLike applicationLike, final String path) {
        return KenitHelperBridge.checkPatchValid(applicationLike, path);
    }

    public static boolean isKenitEnabled() {
        return KenitHelperBridge.isKenitEnabled();
    }

    /**
     * The builder reads the Application from the argument at once, so the ApplicationLike must be
     * ready when this is called.
     */
    public static Builder newBuilder(ApplicationLike applicationLike) {
        return new Builder(applicationLike);
    }

    public static void setPatchLoadEndTime(long time) {
        PDDKenitHelper.patchLoadEndTime = time;
    }

    public static void setPatchLoadStartTime(long time) {
        PDDKenitHelper.patchLoadStartTime = time;
    }


    @ApiAllPublic
    public static class Builder {

        public final ApplicationLike applicationLike;
        /**
         * Fixed at construction from applicationLike.getApplication(); both install paths refuse
         * to run when it is null.
         */
        public final Context context;
        public KenitLoadListener loadListener;

        public KenitResultCallback resultCallback;

        public KenitInstallListener installListener;

        public Thread.UncaughtExceptionHandler exceptionHandler;

        /**
         * Installation is enabled unless setEnabled(false) is called before install() or build().
         */
        public boolean enabled = true;

        public DefaultLoadReporter loadReporter;

        public DefaultPatchReporter patchReporter;

        public PatchListener patchListener;

        /**
         * Only logged by build(); neither install path passes it on.
         */
        public boolean debug;


        public Builder(ApplicationLike applicationLike) {
            this.applicationLike = applicationLike;
            this.context = applicationLike.getApplication();
        }

        public void install() {
            // On a null ApplicationLike or context the method logs and returns before touching the
            // bridge, so no setting from this builder is applied.
            if (applicationLike == null || context == null) {
                Logger.e("Upgrade.PDDKenitHelper", "applicationLike or context == null, installTinker fail");
                return;
            }

            KenitHelperBridge.setApplicationLike(applicationLike);
            // Falls back to a new IrisContextHolder when no handler was set, so the bridge always
            // receives a non-null handler.
            Thread.UncaughtExceptionHandler handler = exceptionHandler == null ? new IrisContextHolder() : exceptionHandler;
            KenitHelperBridge.setUncaughtExceptionHandler(handler);
            KenitHelperBridge.setEnabled(enabled);
            // These bridge and thread settings come before installKenit so they are already in
            // place when it runs.
            ShareKenitThread.setImpl(new KenitThreadImpl());
            KenitHelperBridge.installKenit(applicationLike, loadListener, installListener, resultCallback);

            Kenit.x(context);
        }

        /**
         * Installs like install(), with the reporters and patch listener given to this builder in
         * place of the default ones.
         */
        public void build() {
            if (applicationLike == null || context == null) {
                Logger.e("Upgrade.PDDKenitHelper", "applicationLike or context == null, installTinker fail");
                return;
            }
            // Same null guard and pre-install settings as install(), in the same order, so both
            // paths leave the bridge configured alike apart from the install call itself.
            Logger.i("Upgrade.PDDKenitHelper", "build, debug: %s, enabled: %s", debug, enabled);
            KenitHelperBridge.setApplicationLike(applicationLike);
            Thread.UncaughtExceptionHandler handler = exceptionHandler == null ? new IrisContextHolder() : exceptionHandler;
            KenitHelperBridge.setUncaughtExceptionHandler(handler);
            KenitHelperBridge.setEnabled(enabled);
            ShareKenitThread.setImpl(new KenitThreadImpl());
            // Each unset reporter or listener is replaced by a default built from the stored
            // context; loadListener reaches this call only through the default
            // PDDKenitLoadReporter, so with a custom loadReporter it is not passed on.
            // PDDKenitResultService is given as the class that handles patch results.
            KenitHelperBridge.install(applicationLike,
                    loadReporter != null ? loadReporter : new PDDKenitLoadReporter(context, loadListener),
                    patchReporter != null ? patchReporter : new DefaultPatchReporter(context),
                    patchListener != null ? patchListener : new PDDPatchListener(context),
                    PDDKenitResultService.class, installListener, resultCallback);
        }

        /**
         * The hook sees uncaught exceptions first, so a patch that crashes the app can be rolled
         * back before the previous handler runs.
         */
        public Builder setKenitHook(Thread.UncaughtExceptionHandler kenitHook) {
            // Writes the same field as setExceptionHandler, so whichever of the two is called last
            // decides the handler.
            this.exceptionHandler = kenitHook;
            return this;
        }

        public Builder setLoadReporter(DefaultLoadReporter loadReporter) {
            this.loadReporter = loadReporter;
            return this;
        }

        public Builder setPatchReporter(DefaultPatchReporter patchReporter) {
            this.patchReporter = patchReporter;
            return this;
        }

        public Builder setPatchListener(PatchListener patchListener) {
            this.patchListener = patchListener;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLoadListener(KenitLoadListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public Builder setResultCallback(KenitResultCallback resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }

        public Builder setInstallListener(KenitInstallListener installListener) {
            this.installListener = installListener;
            return this;
        }

        public Builder setExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

}
