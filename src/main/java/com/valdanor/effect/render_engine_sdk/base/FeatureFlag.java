package com.valdanor.effect.render_engine_sdk.base;

public @interface FeatureFlag {

    /**
     * Not allow stickers to take effect
     */
    long FEATURE_DISABLE_STICKERS = 0x4000000000000000L;

    /**
     * Not allow filters to take effect
     */
    long FEATURE_DISABLE_FILTERS = 0x1000000000000000L;

    /**
     * Not allow style effects to take effect
     */
    long FEATURE_DISABLE_STYLE_EFFECTS = 0x2000000000000000L;

    /**
     * Each flag sits in its own high bit, so flags can be combined with bitwise OR.
     */
    long FEATURE_DISABLE_GESTUSRES = 0x0800000000000000L;

    long CANCEL_FLAG = 0L;
}
