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
 * The engine before init: nothing is loaded, so every web view is a system one.
 */
public class DummyMecoImpl implements MecoFacade {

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
