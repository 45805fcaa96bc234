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
 * Stand-in for the Meco engine of a render process. Without the Meco kernel no render process
 * of it runs, so nothing is set up here.
 */
public class MecoRenderer implements MecoFacade {

    private static final MecoRenderer INSTANCE = new MecoRenderer();

    public static MecoRenderer getInstance() {
        return INSTANCE;
    }

    @Override
    public void initMeco(@NonNull Context context, @Nullable FileLoader appInfo, @NonNull MecoEnvironment envInfo,
                         @NonNull ILogger logger, @Nullable PmmReporter reporter, @NonNull ExperimentConfig sdkOptions) {
    }

    @Override
    public boolean isCoreInitFinished() {
        return false;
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
