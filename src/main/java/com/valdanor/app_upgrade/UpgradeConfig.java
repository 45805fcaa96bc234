/*
 * Persists upgrade bookkeeping (versions, the active download id, alert timing and internal
 * numbers) in one named key-value storage behind a lazily built singleton. Each value has a paired
 * getter and setter over a fixed key. Getters return 0 for numbers and null for strings when the
 * key is absent, and the clear methods remove a key so its getter falls back to that default.
 */
package com.valdanor.app_upgrade;

import storage.KeyValueProvider;
import storage.StorageFactory;

public class UpgradeConfig {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile UpgradeConfig instance;

    /**
     * Opened once per instance; every accessor reads and writes through it.
     */
    public KeyValueProvider.KeyValueStorage prefs;

    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_APP_DOWNLOAD_ID = "app_download_id";
    private static final String KEY_INSTALLING_APP_VERSION = "installing_app_version";
    private static final String KEY_APP_UPGRADE_PICTURE_PATH = "app_upgrade_picture_path";
    private static final String KEY_APP_UPGRADE_LAST_ALERT_TIME = "app_upgrade_last_alert_time";
    private static final String KEY_UPGRADE_SUB_TYPE = "upgrade_sub_type";
    private static final String KEY_UPGRADE_INTERNAL_NO = "upgrade_internal_no";
    private static final String KEY_LAST_REQ_INTERNAL_NO = "last_req_internal_no";
    public UpgradeConfig() {
        // The storage name identifies this data on disk: renaming it opens different storage and
        // leaves the old values unread.
        prefs = StorageFactory.getProvider().getStorage("pdd_volantis_upgrade_conf", true);
    }

    public static UpgradeConfig getInstance() {
        if (null == instance) {
            synchronized (UpgradeConfig.class) {
                if (null == instance) {
                    instance = new UpgradeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Int-typed, while the installing version and internal numbers are longs; 0 means none saved.
     */
    public int getAppVersion() {
        return prefs.getInt(KEY_APP_VERSION, 0);
    }

    public void setAppVersion(int version) {
        prefs.putInt(KEY_APP_VERSION, version);
    }

    public long getInstallingAppVersion() {
        return prefs.getLong(KEY_INSTALLING_APP_VERSION, 0);
    }

    public void setInstallingAppVersion(long version) {
        prefs.putLong(KEY_INSTALLING_APP_VERSION, version);
    }

    /**
     * After removal, getInstallingAppVersion returns 0.
     */
    public void clearInstallingAppVersion() {
        prefs.remove(KEY_INSTALLING_APP_VERSION);
    }

    /**
     * Null until a download id has been stored.
     */
    public String getAppDownloadId() {
        return prefs.getString(KEY_APP_DOWNLOAD_ID, null);
    }

    public void setAppDownloadId(String downloadId) {
        prefs.putString(KEY_APP_DOWNLOAD_ID, downloadId);
    }

    public String getAppUpgradePicturePath() {
        return prefs.getString(KEY_APP_UPGRADE_PICTURE_PATH, null);
    }

    public void setAppUpgradePicturePath(String path) {
        prefs.putString(KEY_APP_UPGRADE_PICTURE_PATH, path);
    }

    /**
     * Stores whatever time unit the caller passes; the getter returns 0 when it was never set.
     */
    public void setAppUpgradeLastAlertTime(long lastAlertTime) {
        prefs.putLong(KEY_APP_UPGRADE_LAST_ALERT_TIME, lastAlertTime);
    }

    public long getAppUpgradeLastAlertTime() {
        return prefs.getLong(KEY_APP_UPGRADE_LAST_ALERT_TIME, 0);
    }

    public String getUpgradeSubType() {
        return prefs.getString(KEY_UPGRADE_SUB_TYPE, null);
    }

    public void setUpgradeSubType(String subType) {
        prefs.putString(KEY_UPGRADE_SUB_TYPE, subType);
    }

    public long getUpgradeInternalNo() {
        return prefs.getLong(KEY_UPGRADE_INTERNAL_NO, 0);
    }

    public void setUpgradeInternalNo(long internalNo) {
        prefs.putLong(KEY_UPGRADE_INTERNAL_NO, internalNo);
    }

    public long getLastReqInternalNo() {
        return prefs.getLong(KEY_LAST_REQ_INTERNAL_NO, 0);
    }

    public void setLastReqInternalNo(long reqInternalNo) {
        prefs.putLong(KEY_LAST_REQ_INTERNAL_NO, reqInternalNo);
    }

    /**
     * After removal, getLastReqInternalNo returns 0 again.
     */
    public void clearLastReqInternalNo() {
        prefs.remove(KEY_LAST_REQ_INTERNAL_NO);
    }
}
