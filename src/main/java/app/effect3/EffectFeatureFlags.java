/*
 * Gathers the effect-side AB switches and configuration flags, reading them through the AB and
 * app-tools services in Foundations.
 */
package app.effect3;

import app.effect2.Foundations;

/**
 * 特效侧AB和配置项统一
 */
public final class EffectFeatureFlags {
    /**
     * 内部环境下按配置项决定是否开启特效调试逻辑
     *
     * @param fakeSwitchName 配置项名称
     */
    public static boolean isEffectDebugEnabled(String fakeSwitchName) {
        // The AB switch is checked first; when it is off, the configuration item is never read.
        if (!Foundations.foundation().AB().isFlowControl("ab_effect_enable_debug_config_64700", true)) {
            return false;
        }
        // Both must be true: an internal environment and the named item set. The item defaults to
        // false when it is absent.
        return Foundations.foundation().APP_TOOLS().isInternalEnvironment()
                && Foundations.foundation().APP_TOOLS().getBoolean(fakeSwitchName, false);
    }

    public static boolean isSetDeviceLevelEnabled() {
        return Foundations.foundation().AB().isFlowControl("ab_effect_set_device_level_65100", true);
    }

    public static boolean isEffectPreloadEnabled() {
        return true;
    }

    public static boolean isDraneVanEnabled() {
        return true;
    }
}
