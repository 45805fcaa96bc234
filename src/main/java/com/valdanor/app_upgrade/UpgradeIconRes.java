package com.valdanor.app_upgrade;

/**
 * Holds one fixed int constant, iconResId, set in a static initializer.
 */
public final class UpgradeIconRes {

    public static final int iconResId;

    static {
        iconResId = 2131230876;
    }
}
