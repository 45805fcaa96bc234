package app.leak;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.nleak.HookManager;
import com.valdanor.pinduoduo.apm.nleak.NLeakDetector;

import app.leak2.LeakConfig;

/**
 * Hands the leak settings to the native leak detector and its hooks. The native detector
 * library itself is not part of this build, so no monitoring is started here.
 */
public final class NLeakHelper {

    private static final NLeakHelper INSTANCE = new NLeakHelper();

    private NLeakHelper() {
    }

    public static NLeakHelper getInstance() {
        return INSTANCE;
    }

    public void init(@Nullable LeakConfig config) {
        NLeakDetector.instance().init(config);
        HookManager.getInstance().setPluginCallback(config);
    }
}
