/*
 * Lazily created singleton over one key-value storage, exposing typed accessors for patch download
 * id, patch record, patch version, report timestamp and transaction id. Each accessor reads or
 * writes the storage directly, with no in-memory copy.
 */
package app.upgrade.patch;

import storage.KeyValueProvider;
import storage.StorageFactory;

public class UpgradeConfig {

  /**
   * Volatile backs the double-checked locking in getInstance.
   */
  public static volatile UpgradeConfig instance;

  public final KeyValueProvider.KeyValueStorage prefs = StorageFactory.getInstance()
                                                      .getStorage("pdd_volantis_upgrade_conf", true);

  public static UpgradeConfig getInstance() {
    if (instance == null) {
      synchronized (UpgradeConfig.class) {
        if (instance == null) {
          instance = new UpgradeConfig();
        }
      }
    }
    return instance;
  }

  public String getPatchDownloadId() {
    // Unset strings read as null, unset longs as 0.
    return prefs.getString("patch_download_id", null);
  }

  public void setPatchDownloadId(String value) {
    prefs.putString("patch_download_id", value);
  }

  public String getPatchRecord() {
    return prefs.getString("patch_record", null);
  }

  public void setPatchRecord(String patchRecord) {
    prefs.putString("patch_record", patchRecord);
  }

  public long getPatchVersion() {
    return prefs.getLong("patch_version", 0L);
  }

  public long getReportPatchVersionTimestamp() {
    return prefs.getLong("report_patch_version_timestamp", 0L);
  }

  public void setReportPatchVersionTimestamp(long value) {
    prefs.putLong("report_patch_version_timestamp", value);
  }

  public long getTransactionId() {
    return prefs.getLong("transaction_id", 0L);
  }

  public void setTransactionId(long value) {
    prefs.putLong("transaction_id", value);
  }
}
