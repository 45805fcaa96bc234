package com.valdanor.app_upgrade;

/**
 * Holds one fixed int constant, layoutResId, set in a static initializer.
 */
public final class UpgradeLayoutRes {

    public static final int layoutResId;

    static {
        layoutResId = 2131559346;
    }
}
