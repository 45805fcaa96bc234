package app.meco3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.options.ExperimentConfig;
import app.report.PmmReporter;
import app.soltara.FileLoader;
import app.soltara.MecoEnvironment;
import meco.logger.ILogger;

/**
 * The Meco web engine as seen by WebViewEngine: its set-up and whether its kernel is ready.
 */
public interface MecoFacade {

    void initMeco(@NonNull Context context, @Nullable FileLoader appInfo, @NonNull MecoEnvironment envInfo,
                  @NonNull ILogger logger, @Nullable PmmReporter reporter, @NonNull ExperimentConfig sdkOptions);

    boolean isCoreInitFinished();

    boolean isMecoWebView();

    boolean isReady();

    void notifyMecoComponentUpdate();
}
