/*
 * Works out a numeric device level for effects. One cached flag forces 300. Another returns a
 * fallback built from a stored white-list flag and a face-auth request. Otherwise the level stored
 * under "effect_device_level" is used. While that value is -1, a background task started by the
 * constructor asks each configured entry, highest level first, and stores the first hit.
 * getDeviceLevel waits for that task only off the main thread, and only up to the caller's
 * timeout.
 */
package effect.service;

import android.os.Looper;

import app.effectservice.EffectTagUtils;
import app.goku.ExceptionReporter;
import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice_cimpl.model.DeviceLevelConfig;
import effectservice.model.DefaultEffectServiceModelService;
import renderengine.RenderEngineSpHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DeviceLevelUtil {
    public boolean forceSupportMakeup;
    public boolean disableDeviceLevel;

    public static final String TAG = EffectTagUtils.withEffectPrefix("DeviceLevelUtil");
    /**
     * Holder idiom: INSTANCE is built, and its background task submitted, only when getInstance
     * first touches Holder, and class initialization makes that happen once.
     */
    public static class Holder {
        public static final DeviceLevelUtil INSTANCE = new DeviceLevelUtil();
        public static DeviceLevelUtil get() {
            return INSTANCE;
        }
    }

    /**
     * Holds the entries parsed from the remote configuration, or from the built-in JSON when none
     * is set, sorted highest level first; empty when parsing yields null.
     */
    public final List<DeviceLevelConfig> levelConfigs;
    public final Future<Integer> levelFuture;

    public DeviceLevelUtil() {
        forceSupportMakeup = External.instance.ab().isFlowControlFromCache("ab_effect_force_support_makeup_64400", false);
        disableDeviceLevel = External.instance.ab().isFlowControlFromCache("ab_effect_enable_close_device_level_65400", false);
        String defaultConfig;
        if (External.instance.appTool().isHtj()) {
            defaultConfig = "[{\"level\":300,\"bizType\":\"44\",\"testId\":\"64\"},{\"level\":200,\"bizType\":\"34\",\"testId\":\"53\"},{\"level\":1,\"bizType\":\"30\",\"testId\":\"48\"}]";
        } else {
            defaultConfig = "[{\"level\":300,\"bizType\":\"25\",\"testId\":\"52\"},{\"level\":200,\"bizType\":\"15\",\"testId\":\"27\"},{\"level\":1,\"bizType\":\"12\",\"testId\":\"33\"}]";
        }
        String config = External.instance.configuration().getConfiguration("effect_reporter.device_level_config", defaultConfig);
        DeviceLevelConfig[] levels = External.instance.jsonUtil().fromJson(config, DeviceLevelConfig[].class);
        if (levels != null) {
            levelConfigs = Arrays.asList(levels);
        } else {
            levelConfigs = Collections.emptyList();
        }
        // Sorting has to finish before the task is submitted, because resolveLevelFromConfigs
        // relies on descending order to pick the highest hit.
        Collections.sort(levelConfigs, DeviceLevelUtil::compareByLevel);
        levelFuture = External.instance.threadV2().submitTaskToDefaultExecutor(() -> {
            return resolveLevelFromConfigs();
        });
    }

    public static DeviceLevelUtil getInstance() {
        return Holder.get();
    }

    /**
     * Orders by level, descending: comparing a 300 entry with a 200 entry gives 200 - 300 = -100,
     * so 300 sorts first.
     */
    public static int compareByLevel(DeviceLevelConfig config1, DeviceLevelConfig config2) {
        return config2.level - config1.level;
    }

    /**
     * Returns 1 when the stored white-list flag is set; otherwise 0 if requestChangeFaceAuth()
     * returns 1, and -1 if not.
     */
    public final int getDefaultLevel() {
        if (!RenderEngineSpHelper.getBoolean2("KEY_240_WHITE_LIST_RESULT")) {
            return DefaultEffectServiceModelService.getSharedInstance().requestChangeFaceAuth() == 1 ? 0 : -1;
        } else {
            return 1;
        }
    }

    public int getDeviceLevel(long timeOutMillis) {
        if (forceSupportMakeup) {
            return 300;
        }
        int defaultLevel = getDefaultLevel();
        if (disableDeviceLevel) {
            return defaultLevel;
        }
        int result = RenderEngineSpHelper.getIntWithDefault("effect_device_level", defaultLevel);
        // Example: nothing is stored and the fallback is -1. A worker thread then blocks up to
        // timeOutMillis for the task, while the main thread gets -1 at once.
        if (result == -1) {
            try {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    return defaultLevel;
                } else {
                    result = levelFuture.get(timeOutMillis, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Starts from the stored value, or -1, and stops at the first entry whose requestHitSync
     * returns 1. It persists that level so later getDeviceLevel calls read it directly. On no hit,
     * or on interruption, the starting value comes back.
     */
    public final int resolveLevelFromConfigs() {
        int defaultLevel = RenderEngineSpHelper.getIntWithDefault("effect_device_level", -1);
        External.instance.logger().i(TAG, "deviceLevelList = " + levelConfigs);
        for (DeviceLevelConfig info : levelConfigs) {
            try {
                boolean succ = DefaultEffectServiceModelService.getSharedInstance().requestHitSync(info.bizType, info.testId) == 1;
                if (succ) {
                    External.instance.logger().i(TAG, "level = " + info.level);
                    RenderEngineSpHelper.putInt2("effect_device_level", info.level);
                    defaultLevel = info.level;
                    break;
                }
            } catch (InterruptedException e) {
                ExceptionReporter.getInstance().reportWithTag(e, TAG);
                break;
            }
        }
        return defaultLevel;
    }

}
