/*
 * Supplies the Meco runtime with the four collaborators given to its constructor, reports kernel
 * load failures, and decides whether a core version may be used. The getters hand back the same
 * final instances for the object's whole life. The two callbacks consult the controller, config
 * center and block center singletons.
 */
package webview.bridge;

import app.soltara.FileLoader;
import app.soltara.MecoEnvironment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.component.MecoServices;

import com.android.meco.base.WebViewType;

import app.options.ExperimentConfig;

import app.report.PmmReporter;

import meco.MecoConfigCenter;
import app.config.MecoBlockCenter;

import app.meco3.MecoController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MecoConfigProvider implements MecoServices {
    @NonNull
    public final ExperimentConfig sdkOptions;
    @NonNull
    public final FileLoader appInfo;
    @NonNull
    public final PmmReporter reporter;
    @NonNull
    public final MecoEnvironment envInfo;

    public MecoConfigProvider(@NonNull FileLoader appInfo, @NonNull MecoEnvironment envInfo, @NonNull PmmReporter reporter, @NonNull ExperimentConfig sdkOptions) {
        this.appInfo = appInfo;
        this.envInfo = envInfo;
        this.reporter = reporter;
        this.sdkOptions = sdkOptions;
    }

    @Override
    @NonNull
    public ExperimentConfig getExperimentConfig() {
        return sdkOptions;
    }

    @Override
    @NonNull
    public FileLoader getFileLoader() {
        return appInfo;
    }

    @Override
    @NonNull
    public PmmReporter getPmmReporter() {
        return reporter;
    }

    @Override
    @NonNull
    public MecoEnvironment getMecoEnvironment() {
        return envInfo;
    }

    @Override
    public void onMecoLoadError(@NonNull Throwable throwable) {
        MecoController controller = MecoController.getInstance();
        controller.isMecoEnabledFor(WebViewType.SYSTEM);
        final Map<String, String> logParams = new HashMap<>();
        // Only the cause's toString is logged. With no cause, the params map stays empty.
        if (throwable.getCause() != null) {
            logParams.put("error_msg", throwable.getCause().toString());
        }
        final Map<String,String> stracktraceMap = new HashMap<>();
        int maxEntry = 6;
        // copyOf keeps the first six frames, the innermost calls. A shorter trace is padded with
        // nulls, so a three-frame trace becomes "[f0, f1, f2, null, null, null]".
        stracktraceMap.put("stacktrace", Arrays.toString(Arrays.copyOf(throwable.getStackTrace(), maxEntry)));
        reporter.reportPMM(91256, logParams, stracktraceMap, null);
    }

    @Override
    public boolean isCoreVersionUsable(@Nullable String versionName) {
        // A version is usable only if the config center enables it and the block center does not
        // block it. When the config center disables it, the block center is not consulted.
        // versionName is passed on as given, including null.
        if (!MecoConfigCenter.getInstance().isMecoCoreVersionEnabled(versionName)) {
            return false;
        }

        return !MecoBlockCenter.getInstance().isCoreVersionBlocked(versionName);
    }
}
