package app.meco3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.meco.base.WebViewType;
import com.tencent.mars.xlog.PLog;

import app.options.ExperimentConfig;
import app.report.PmmReporter;
import app.soltara.FileLoader;
import app.soltara.MecoEnvironment;
import meco.logger.ILogger;

/**
 * Stand-in for the Meco engine of the browser process. The Meco kernel (a Chromium build that
 * ships as a downloaded component) is not rebuilt, so set-up finishes with no kernel loaded and
 * every web view is a system one.
 */
public class MecoController implements MecoFacade {

    private static final String TAG = "Meco.MecoController";

    private static volatile MecoController instance;

    private volatile boolean initFinished;

    public static MecoController getInstance() {
        if (instance == null) {
            synchronized (MecoController.class) {
                if (instance == null) {
                    instance = new MecoController();
                }
            }
        }
        return instance;
    }

    @Override
    public void initMeco(@NonNull Context context, @Nullable FileLoader appInfo, @NonNull MecoEnvironment envInfo,
                         @NonNull ILogger logger, @Nullable PmmReporter reporter, @NonNull ExperimentConfig sdkOptions) {
        envInfo.setWebViewType(WebViewType.SYSTEM);
        initFinished = true;
        PLog.i(TAG, "initMeco: no Meco kernel, system WebView in use");
    }

    /**
     * Only the system kernel is available.
     */
    public boolean isMecoEnabledFor(@NonNull WebViewType type) {
        return type == WebViewType.SYSTEM;
    }

    @Override
    public boolean isCoreInitFinished() {
        return initFinished;
    }

    @Override
    public boolean isMecoWebView() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void notifyMecoComponentUpdate() {
    }
}
