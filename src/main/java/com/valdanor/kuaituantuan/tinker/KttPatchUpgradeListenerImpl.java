/*
 * Implements the app's PatchListener: it filters downloaded patches by build time and reacts to a
 * successful install by updating build info and exiting the app, either now or at the next move to
 * the background. Each event is forwarded to a downstream listener once one has been set. A single
 * instance lives in the Holder enum. Its constructor binds it through PatchListenerBinder, which
 * injects patchManager from ServiceLocator and registers the foreground listener. A pending exit
 * is kept across process restarts by the key_patch_install_ok flag in MMKV's global config.
 */
package com.valdanor.kuaituantuan.tinker;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.foundation.AppTools;
import app.foundation.Foundation;
import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.tinker.KenitPatchHandler;
import com.valdanor.im.app.AppLifecycleManager;
import com.valdanor.im.common.utils.ProcessUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;

import java.util.Collections;

import app.config.AppConfig2;
import me.ele.lancet.base.annotations.Inject;
import me.ele.lancet.base.annotations.ProviderFor;
import patch.file.PatchFileManager;

import xmg.mobilebase.kenit.lib.kenit.Kenit;

public class KttPatchUpgradeListenerImpl implements PatchListener {

    public AppTools.ForegroundListener visibilityListener;
    /**
     * This is the downstream listener given through onPatch; it stays null until then, and every
     * forward checks for null.
     */
    public app.upgrade.patch.PatchListener patchListener;
    @Inject
    public AppConfig2 patchManager;

    public KttPatchUpgradeListenerImpl() {
        // Runs during construction, so patchManager is set and the foreground listener registered
        // before the instance is handed out.
        PatchListenerBinder.bindPatchListener(KttPatchUpgradeListenerImpl.this);
    }

    /**
     * Enum-held singleton: the instance is created when Holder is first initialized, which Java
     * does once, under the class initialization lock.
     */
    public enum Holder {
        INSTANCE;
        private final PatchListener singleton;

        Holder() {
            singleton = new KttPatchUpgradeListenerImpl();
        }
    }

    public static void initListeners(KttPatchUpgradeListenerImpl impl) {
        impl.registerVisibilityListener();
    }

    public static void injectPatchManager(KttPatchUpgradeListenerImpl impl, AppConfig2 config) {
        impl.patchManager = config;
    }

    public static PatchListener getSingleton() {
        return Holder.INSTANCE.singleton;
    }

    /**
     * Returns the same instance as getSingleton.
     */
    @ProviderFor
    public static PatchListener provideInstance() {
        return Holder.INSTANCE.singleton;
    }

    private void onVisibleChange(boolean isVisible) {
        Log.i("KttPatchUpgradeListenerImpl", "onVisibleChange, visible:%s", isVisible);
        exitAppIfPatchInstalled(isVisible);
    }

    public final void registerVisibilityListener() {
        visibilityListener = (this::onVisibleChange);
        Foundation.getInstance().getTools().addForegroundListener(visibilityListener);
    }

    public final void exitAppIfPatchInstalled(boolean isVisible) {
        // A move to the foreground never exits; only a move to the background can.
        if (isVisible) {
            return;
        }

        if (MMKV.getGlobalConfig().readBoolean("key_patch_install_ok")) {
            // The flag is cleared before exiting, so the deferred exit happens only once per
            // install.
            MMKV.getGlobalConfig().encodeBoolean("key_patch_install_ok", false);
            Log.i("KttPatchUpgradeListenerImpl", "onVisibleChange, exitApp");
            // Blocks the calling thread for 100 ms before exitApp.
            SystemClock.sleep(100);
            ProcessUtils.exitApp(Doraemon.getContext(), Collections.emptyList());
        }
    }

    @Override
    public void onPatchDownload(String path, long timestamp) {
        // A patch not stamped later than buildTime is discarded and not forwarded. After
        // InstallOk, buildTime holds the installed patch version.
        if (timestamp <= AppBuildInfo2.buildTime) {
            // For example, with buildTime 1000 a patch stamped 1000 is discarded here, and one
            // stamped 1001 is logged and passed on.
            PatchFileManager.getInstance().discardPatch(path);
            return;
        }
        Log.i("KttPatchUpgradeListenerImpl", "onPatchDownload");
        if (patchListener != null) {
            patchListener.onPatchDownload(path, timestamp);
        }
    }

    @Override
    public void onPatch(@NonNull app.upgrade.patch.PatchListener patchListener) {
        this.patchListener = patchListener;
    }


    @Override
    public void onPatchReceived(PatchUpgradeInfo patch) {
    }

    @Override
    public void onReportPatchAction(AltaLioAction action) {
        Log.i("KttPatchUpgradeListenerImpl", "onReportPatchAction: %s", action);
        // On InstallOk, buildTime takes the installed patch version, the user agent is reset and config is
        // reloaded. The app exits now if in background; otherwise the flag defers exit to the next
        // backgrounding.
        if (action == AltaLioAction.InstallOk) {
            AppBuildInfo2.buildTime = KenitPatchHandler.getInstance(AppContextHolder.getContext()).getPatchVersion();
            KttAppInfo.setUserAgentString("");
            patchManager.reloadConfig();

            if (!AppLifecycleManager.get().isAppForeground()) {
                ProcessUtils.exitApp(Doraemon.getContext(), Collections.emptyList());
            } else {
                MMKV.getGlobalConfig().encodeBoolean("key_patch_install_ok", true);
            }
        }
        if (patchListener != null) {
            patchListener.onReportPatchAction(action);
        }
    }

    @Override
    public void onRollBackPatch() {
        // The rollback call on Kenit runs before logging and before the downstream listener is
        // told.
        Kenit.x(AppContextHolder.getContext()).u();
        Log.i("KttPatchUpgradeListenerImpl", "onRollBackPatch");
        if (patchListener != null) {
            patchListener.onRollBackPatch();
        }
    }

}
