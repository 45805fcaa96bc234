package com.valdanor.app_upgrade;

/**
 * Strings of the upgrade screens.
 */
public final class UpgradeStrings {
    public static final int appName = R.string.upgrade_app_name;
    public static final int versionLabel = R.string.upgrade_version_label;

    private UpgradeStrings() {
    }
}
