/*
 * Holds the process-wide kernel engine and the application context, and chooses the engine during
 * init according to the kind of process. The readiness and kernel-type queries all delegate to
 * that engine. Until init runs, queries go to a DummyMecoImpl and appContext is null.
 */
package webview.bridge;

import app.component.MecoRuntime;
import app.soltara.FileLoader;
import app.soltara.MecoEnvironment;
import app.meco3.DummyMecoImpl;
import app.meco3.MecoController;
import app.meco3.MecoFacade;
import app.meco3.MecoRenderer;

import android.annotation.SuppressLint;

import com.android.meco.base.WebViewType;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report.PmmReporter;

import app.util.SystemSupportChecker;

import meco.logger.ILogger;
import meco.logger.MLog;
import meco.util.HiddenApiBypassUtil;

import app.options.ExperimentConfig;

public class WebViewEngine {
    @SuppressLint("StaticFieldLeak")
    @Nullable
    public static Context appContext;

    @NonNull
    public static MecoFacade engine = new DummyMecoImpl();

    public static synchronized void init(@NonNull Context context, @Nullable FileLoader appInfo, @NonNull MecoEnvironment envInfo, @NonNull ILogger logger, @Nullable PmmReporter reporter, @NonNull ExperimentConfig sdkOptions) {
        // The logger is installed first so that the process-kind messages below, and anything
        // logged during engine init, reach it.
        MLog.setImpl(logger);
        appContext = context;

        SystemSupportChecker.init(context);
        HiddenApiBypassUtil.doHiddenApiBypassIfNeeded(context, sdkOptions);

        // Render processes get the MecoRenderer singleton and all others get the MecoController.
        // initMeco then runs on whichever was chosen, still under the class lock.
        if (MecoRuntime.isRenderProcess(context)) {
            MLog.i("Meco.Meco", "init: render process");
            engine = MecoRenderer.getInstance();
        } else {
            MLog.i("Meco.Meco", "init: browser process");
            engine = MecoController.getInstance();
        }
        engine.initMeco(context, appInfo, envInfo, logger, reporter, sdkOptions);
    }

    public static boolean isReady() {
        return engine.isCoreInitFinished();
    }

    public static boolean isWebViewReady() {
        return engine.isMecoWebView();
    }

    /**
     * Returns engine.isReady(). getWebViewType and the MECO branch of
     * WebViewWrapperProvider.createWebViewByType rely on this value.
     */
    public static boolean isMecoEnabled() {
        return engine.isReady();
    }

    /**
     * The kernel web pages run on: the Meco kernel once it is enabled, else the system WebView.
     */
    @NonNull
    public static WebViewType getWebViewType() {
        return isMecoEnabled() ? WebViewType.MECO : WebViewType.SYSTEM;
    }

    public static void release() {
        engine.notifyMecoComponentUpdate();
    }
}
