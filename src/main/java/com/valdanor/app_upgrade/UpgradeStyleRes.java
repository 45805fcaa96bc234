package com.valdanor.app_upgrade;

/**
 * Holds the fixed theme id that AppUpgradeImpl passes when creating its upgrade Dialog.
 */
public final class UpgradeStyleRes {

    public static final int styleResId;

    static {
        styleResId = 2131952257;
    }
}
