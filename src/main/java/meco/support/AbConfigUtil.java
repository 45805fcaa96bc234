/*
 * Picks where experiment settings come from: if SystemSupportChecker reports the app context
 * unsupported, the runtime's services supply the config, otherwise ExperimentManager does.
 */
package meco.support;

import androidx.annotation.NonNull;

import util.SystemSupportChecker;
import app.component.ExperimentManager;
import app.component.MecoRuntime;
import experiment.ExperimentConfig;

public class AbConfigUtil {
    @NonNull
    public static ExperimentConfig getAbConfig() {
        ExperimentConfig config;
        if (!SystemSupportChecker.isSupported(SystemSupportChecker.getAppContext())) {
            config = MecoRuntime.instance().getServices().getExperimentConfig();
            return config;
        } else {
            config = ExperimentManager.getInstance().getConfig();
            return config;
        }
    }
}
