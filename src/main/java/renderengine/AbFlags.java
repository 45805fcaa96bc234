/*
 * Switches for the effect render engine. The accessors read their AB key again on every call,
 * while giftFixEnabled is fixed once.
 */
package renderengine;

import com.valdanor.pdd_av_foundation.effect_common.NativeAbUtils;

import app.effect3.EffectFeatureFlags;

public class AbFlags {

    /**
     * Set once, when the class loads, from EffectFeatureFlags and not from isGiftFixEnabled's AB
     * key, so the two can disagree.
     */
    public static boolean giftFixEnabled = EffectFeatureFlags.isEffectPreloadEnabled();

    public static boolean isGiftFixEnabled() {
        return NativeAbUtils.getAbValue("ab_effect_enable_gift_fix_65000", true);
    }

    /**
     * gl线程管理优化
     */
    public static boolean isGlThreadManagerEnabled() {
        return NativeAbUtils.getAbValue("ab_effect_GlThread_manager_62700", true);
    }

    /**
     * 创建假资源
     */
    public static boolean isFakeMagicFragmentEnabled() {
        return NativeAbUtils.getAbValue("ab_use_fake_magic_fragment_6180", true);
    }
}
