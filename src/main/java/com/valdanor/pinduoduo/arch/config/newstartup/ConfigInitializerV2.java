/*
 * Loads an encrypted backup configuration from the app's bundled assets at startup, decrypts it
 * with a key taken from the remote-config provider, and loads the plain text into the shared
 * in-memory config store. The store then tells the caller's listener that the config is ready.
 * init runs loadBackupConfig, which reads, then decrypts, then loads, timing each step and
 * throwing if the read or the decrypt yields nothing. A separate metadata record is parsed from a
 * JSON asset, and its cvv value is exposed through getCvv.
 */
package com.valdanor.pinduoduo.arch.config.newstartup;

import remoteconfig.UpgradeReporter;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.StartupCostUtil;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;

import app.config3.ConfigStore;

import app.foundation.Foundation;

import app.functional.Functions;

import app.remoteconfig.ConfigUtils;

import apm.functional.Supplier;

import java.io.IOException;
import java.io.Serializable;

import javax.crypto.spec.SecretKeySpec;

public class ConfigInitializerV2 {

  private static final String TAG = "PinRC.ConfigInitializerV2";

  /**
   * Initialization stage reported to an {@link InitListener}.
   */
  public static enum InitCode {
    Start, ReadyToUpdate
  }

  /**
   * Listener notified as initialization advances.
   */
  public interface InitListener {
    /**
     * Called when initialization reaches the given stage.
     */
    void onInitStateChanged(@NonNull InitCode code);
  }

  /**
   * Gson fills these fields from the JSON keys "cv", "cvv" and "isPartBackup".
   */
  public static class BackupConfigMeta implements Serializable {
    @NonNull
    @SerializedName("cv")
    public String cv;
    @NonNull
    @SerializedName("cvv")
    public String cvv;
    @SerializedName("isPartBackup")
    public boolean isPartBackup;

    /**
     * With a private constructor, instances come only from empty() or from Gson; an empty record
     * keeps null strings and false.
     */
    private BackupConfigMeta() {}

    @NonNull
    public static BackupConfigMeta empty() {
      return new BackupConfigMeta();
    }

    @NonNull
    @Override
    public String toString() {
      return "BackupConfigMeta{cv='" + cv + "', cvv='" + cvv + "', isPartBackup='" + isPartBackup + "'}";
    }
  }

  /**
   * Shared store instance that loadBackupConfig fills with the decrypted config.
   */
  public final ConfigStore memoryProvider = ConfigStore.getInstance();

  /**
   * The inner supplier reads the asset and parses it. A missing asset, a null parse result or an
   * IOException each yields an empty record rather than an exception.
   */
  public final Supplier<BackupConfigMeta> backupMetaHolder = Functions.onceSupplier(
      new Supplier<BackupConfigMeta>() {
        @Override
        public BackupConfigMeta get() {
          // Backup assets live in a different folder depending on the environment.
          final String assetPath = Foundation.getInstance().getEnvironment().isOverseaExp() ?
              "A94/CDA" : "3BB/CDA";
          try {
            byte[] bytes = ConfigUtils.readAssetBytes(assetPath);
            if (bytes != null) {
              BackupConfigMeta meta = GsonUtil2.fromJson(new String(bytes), BackupConfigMeta.class);
              if (meta != null) {
                Logger.i(TAG, "BackupConfigMeta: " + meta.toString());
                return meta;
              } else {
                return BackupConfigMeta.empty();
              }
            } else {
              Logger.e(TAG, "read empty backupMeta info");
              return BackupConfigMeta.empty();
            }
          } catch (IOException e) {
            Logger.e(TAG, "read backupMeta fail.", e);
            return BackupConfigMeta.empty();
          }
        }
      }
  );

  /**
   * Decrypts the backup config with the assets secret key; returns an empty array when no key is available.
   */
  public final byte[] decryptBackupConfig(byte[] encrypted) {
    // If no key is found, the error is reported and an empty array is returned, which
    // loadBackupConfig turns into an exception.
    String secretKey = RemoteConfig.getProvider().getVariantName(2);
    if (TextUtils.isEmpty(secretKey)) {
      UpgradeReporter.reportErrorMsg(ErrorCode.GetSecretKeyFail.code,
          "get assets secret key empty");
      Logger.e(TAG, "get secret key empty");
      return new byte[0];
    } else {
      // The key string's bytes are used directly as the AES key, so decryption needs them to be
      // 16, 24 or 32 bytes long.
      return ConfigUtils.aesDecryptPkcs5(
          encrypted, new SecretKeySpec(secretKey.getBytes(), "AES"));
    }
  }

  public final byte[] readBackupConfig() {
    final String path;
    boolean isOverseaExp = Foundation.getInstance().getEnvironment().isOverseaExp();
    // The asset folder is chosen by the same environment switch that is used for the metadata
    // asset.
    if (isOverseaExp) {
      path = "A94/A25";
    } else {
      path = "3BB/A25";
    }

    final byte[] EMPTY = new byte[0];

    try {
      // An IOException is logged and turns into an empty array. A null return passes through
      // unchanged, so callers check for both.
      return ConfigUtils.readAssetBytes(path);
    } catch (IOException e) {
      Logger.e(TAG, "process Backup fail", e);
    }
    return EMPTY;
  }

  public final void loadBackupConfig(@NonNull final InitListener listener) throws Exception {
    // Each stage is timed from elapsedRealtime and logged under its own stage name.
    long s0 = SystemClock.elapsedRealtime();
    byte[] encryptedBackups = readBackupConfig();
    StartupCostUtil.logCost("read_asset_config", s0);
    // Stopping here keeps decryption from ever running on null or empty input.
    if (encryptedBackups == null || encryptedBackups.length <= 0) {
      throw new IOException("readAssetConfig fails");
    }

    long s1 = SystemClock.elapsedRealtime();
    byte[] backupPlainText = decryptBackupConfig(encryptedBackups);
    StartupCostUtil.logCost("decrypt_local_config", s1);
    if (backupPlainText == null || backupPlainText.length <= 0) {
      throw new Exception("decrypt backupConfig fails.");
    }

    long s2 = SystemClock.elapsedRealtime();
    // ReadyToUpdate reaches the listener only when the store calls onReady. The cost logged next
    // measures only the load call itself.
    memoryProvider.load(backupPlainText, new ReadyCallback() {
      @Override
      public void onReady() {
        Logger.i(TAG, "configInMemoryProvider onInit");
        listener.onInitStateChanged(InitCode.ReadyToUpdate);
      }
    });
    StartupCostUtil.logCost("config_in_memory_provider_init", s2);
  }

  public String getCvv() {
    // This is null when the metadata asset could not be read or parsed.
    return backupMetaHolder.get().cvv;
  }

  /**
   * Any read or decrypt failure is thrown on to the caller.
   */
  public void init(@NonNull final InitListener listener) throws Exception {
    loadBackupConfig(listener);
  }
}
