package com.valdanor.app_upgrade;

/**
 * Toast texts of the upgrade check and download.
 */
public final class UpgradeStringRes {
    public static final int alreadyLatest = R.string.upgrade_already_latest;
    public static final int checkFailed = R.string.upgrade_check_failed;
    public static final int checkingUpgrade = R.string.upgrade_checking_upgrade;
    public static final int downloadFailed = R.string.upgrade_download_failed;
    public static final int installFailed = R.string.upgrade_install_failed;
    public static final int startingDownload = R.string.upgrade_starting_download;

    private UpgradeStringRes() {
    }
}
