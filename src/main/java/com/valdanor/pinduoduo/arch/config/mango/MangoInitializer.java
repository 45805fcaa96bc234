/*
 * Decides at startup how the local config store is seeded from the preset config shipped in the
 * app assets. syncConfig compares the locally saved config version with the version in the preset
 * meta file. It then applies the preset, keeps local config, or merges local entries over the
 * preset, recording 0, 1 or 2 through ApplyStats. Both preset files come from a production or test
 * asset directory chosen by the environment, and the meta file is parsed only once.
 */
package com.valdanor.pinduoduo.arch.config.mango;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.arch.config.internal.ConfigPrefs;
import com.valdanor.pinduoduo.arch.config.internal.ConfigTimer;
import com.valdanor.pinduoduo.arch.config.mango.bean.ConfigBean;
import com.valdanor.pinduoduo.arch.config.mango.bean.FullValue;
import com.valdanor.pinduoduo.arch.config.mango.bean.LocalConfigVer;
import com.valdanor.pinduoduo.arch.config.mango.local.LocalConfigManager;
import com.valdanor.pinduoduo.arch.config.mango.store.LocalConfigStore;
import com.valdanor.pinduoduo.arch.config.mango.util.ApplyStats;
import com.valdanor.pinduoduo.arch.config.mango.util.ConfigVersion;
import com.valdanor.pinduoduo.arch.config.mango.util.PresetFiles;
import com.valdanor.pinduoduo.arch.foundation.Foundation;
import com.valdanor.pinduoduo.arch.foundation.LogHub;
import com.valdanor.pinduoduo.arch.foundation.function.Supplier;
import com.valdanor.pinduoduo.arch.foundation.util.Providers;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MangoInitializer {


  private LogHub.Logger logger = Foundation.instance().logHub().getLogger("Mango.MangoInitializer");
  private Supplier<Gson> gsonProvider = Foundation.instance().services().gson();

  private final LocalConfigStore localConfigStore = LocalConfigStore.instance();

  /**
   * Memoized so the meta asset is read and parsed at most once per initializer. A null read or an
   * IOException gives an empty meta whose null cv parses to ConfigVersion.empty().
   */
  private final Supplier<PresetConfigMeta> presetMetaProvider = Providers.memoize(
          new Supplier<PresetConfigMeta>() {
            @Override
            public PresetConfigMeta get() {
              final boolean productionVersion = Foundation.instance().environment().isProduction();
              final String presetDir = productionVersion ? "mango_preset_config" : "mango_preset_config_test";
              final String presetFile = presetDir + "/" + "mango_config_meta.json";
              try {
                final byte[] data = PresetFiles.readAsset(presetFile);
                if (data != null) {
                  final String json = new String(data);
                  final PresetConfigMeta meta = gsonProvider.get().fromJson(json, PresetConfigMeta.class);
                  if (meta != null)
                    logger.i("PresetConfigMeta: " + meta.toString());
                  return meta;
                } else {
                  logger.e("read empty presetMeta info");
                  return PresetConfigMeta.empty();
                }
              } catch (IOException e) {
                logger.e("read presetMeta fail.", e);
                return PresetConfigMeta.empty();
              }
            }
          });

  MangoInitializer() {
  }

  /**
   * When the local version is invalid, the flags stay false and true, so the preset is applied
   * (type 1 is not reached). An equal or greater local version keeps local config. A newer preset
   * leads to a merge only when shouldMergePreset agrees; otherwise the flags are again false and
   * true and the preset is applied.
   */
  void syncConfig() {
    LocalConfigVer localConfigVer = LocalConfigManager.instance().getLocalConfigVer();
    boolean doMergeLocal = false;
    boolean hasNoConfig = true;
    if (!localConfigVer.isValid()) {
      logger.i("localCv is empty or inValid");
      doMergeLocal = false;
      hasNoConfig = true;
    } else {
      if (presetMetaProvider.get() == null || !presetMetaProvider.get().cvParser.get().isValid()) {
        logger.i("Preset is invalid");
        // A valid local version paired with an unusable preset returns before any apply type is
        // recorded, leaving local config untouched.
        return;
      } else {
        final ConfigVersion localCv = localConfigVer.getParser().get();
        final ConfigVersion presetCv = presetMetaProvider.get().cvParser.get();
        if (localCv.equals(presetCv) || localCv.isGreaterThan(presetCv)) {
          logger.i("localCv >= presetCv");
          doMergeLocal = false;
          hasNoConfig = false;
        } else if ((doMergeLocal = shouldMergePreset(localCv, presetCv))) {
          logger.i("presetCv and localCv has different appVer, Merge config");
          hasNoConfig = false;
        } else {
          logger.i("presetCv is larger than local");
        }
      }
    }
    if (!doMergeLocal) {
      if (hasNoConfig) {
        ApplyStats.recordApplyType(0);
        usePreset();
      } else {
        ApplyStats.recordApplyType(1);
        keepLocalConfig();
      }

    } else {
      ApplyStats.recordApplyType(2);
      mergeLocalAndPreset();
    }
  }

  /**
   * Preset entries are added first and local entries then overwrite them by key. Only local values
   * passing meetAppVerLimit are copied, so a local entry failing the limit leaves the preset value
   * for that key in place.
   */
  private void mergeLocalAndPreset() {
    long ts1 = SystemClock.elapsedRealtime();
    Map<String, FullValue> targetConfigs = new HashMap<>();
    byte[] presetData = readPresetConfig(true);
    ConfigBean presetConfig = presetData == null ? null : gsonProvider.get().fromJson(new String(presetData), ConfigBean.class);
    if (presetConfig != null) {
      Map<String, FullValue> configs = presetConfig.configs;
      if (configs != null) {
        targetConfigs.putAll(configs);
      }
    }
    byte[] data = LocalConfigManager.instance().readConfig(true);
    ConfigBean localConfig = gsonProvider.get().fromJson(new String(data), ConfigBean.class);
    // 只merge当前版本符合limit
    if (localConfig != null) {
      Map<String, FullValue> configs = localConfig.configs;
      if (configs != null) {
        for (Map.Entry<String, FullValue> entry : configs.entrySet()) {
          if (entry.getValue() != null && entry.getValue().meetAppVerLimit()) {
            targetConfigs.put(entry.getKey(), entry.getValue());
          }
        }
      }
    }
    localConfigStore.updateConfigs(targetConfigs, null);
    ConfigTimer.reportCost("merge_local_in_preset", ts1);
  }

  /**
   * Merges only when the preset's app version is newer than the local config's and the preset's
   * cvv is lower than the local cvv. Example: if toLong gives 620 for the preset and 610 for the
   * local app version, a preset cvv of 5 against a local 7 returns true, while 8 against 7 returns
   * false.
   */
  private boolean shouldMergePreset(ConfigVersion localCv, ConfigVersion presetCv) {
    if (ConfigTimer.toLong(presetCv.appVersion()) > ConfigTimer.toLong(localCv.appVersion())) {
      String presetCurrentAppVer = presetMetaProvider.get().cvv;
      String localCurrentAppVer = LocalConfigManager.instance().getLocalConfigVer().cvv;
      return ConfigTimer.toLong(presetCurrentAppVer) < ConfigTimer.toLong(localCurrentAppVer);
    } else {
      return false;
    }
  }

  /**
   * Returns decrypted bytes when decrypt is true and raw asset bytes otherwise. If readAsset
   * throws IOException, the initial empty array is returned, which usePreset rejects as empty
   * input.
   */
  private byte[] readPresetConfig(boolean decrypt) {
    final boolean productionVersion = Foundation.instance().environment().isProduction();
    final String presetDir = productionVersion ? "mango_preset_config" : "mango_preset_config_test";
    final String presetFile = presetDir + "/mango_config.json";
    byte[] assetConfig = new byte[0];
    try {
      assetConfig = PresetFiles.readAsset(presetFile);
      if (decrypt) {
        return PresetFiles.decrypt(assetConfig);
      }
    } catch (IOException e) {
      logger.i("process Preset fail", e);
    }
    return assetConfig;
  }

  private void keepLocalConfig() {

  }

  private void usePreset() {
    long ts1 = SystemClock.uptimeMillis();
    // The version name of the app build that last applied the preset is kept in ConfigPrefs, so a
    // restart on the same version skips the preset.
    String lastPresetAppVer = ConfigPrefs.instance().getString("key_last_apply_preset_app_version", "");
    String curVer = Foundation.instance().appInfo().versionName();
    if (curVer.equals(lastPresetAppVer)) {
      logger.i("Preset has been applied before, skip #usePreset. lastPresetAppVer: %s; processName: %s", lastPresetAppVer, Foundation.instance().appInfo().processName());
    } else {
      byte[] assetConfig = readPresetConfig(false);
      if (assetConfig == null || assetConfig.length <= 0) {
        logger.e("read empty assetConfig");
        return;
      }
      byte[] decryptedConfig = PresetFiles.decrypt(assetConfig);
      if (decryptedConfig == null || decryptedConfig.length <= 0) {
        logger.e("decrypt presetConfig fail.");
        return;
      }
      // The config is applied before the version marker is written, so a read or decrypt failure
      // above leaves the marker unset and the next start tries again.
      this.localConfigStore.applyConfigData(decryptedConfig, null);
      ConfigPrefs.instance().putString("key_last_apply_preset_app_version", curVer);
      logger.i("Save Preset config into Local. process: " + Foundation.instance().appInfo().processName());
      // Saved under the preset meta's cv and cvv. A failure is only logged because the decrypted
      // config is already in the store and the marker is already written.
      try {
        // the raw (still encrypted) preset data is persisted
        LocalConfigManager.instance().saveConfig(assetConfig, true, presetMetaProvider.get().cv, presetMetaProvider.get().cvv);
      } catch (Throwable t) {
        logger.e("Save preset Error: " + t.getMessage());
      }
      logger.i("init config by Preset config. cost: " + (SystemClock.uptimeMillis() - ts1));
    }

  }

  /**
   * Gson fills cv and cvv from the meta json. cvParser caches one ConfigVersion per instance, and
   * a null cv gives ConfigVersion.empty().
   */
  private static class PresetConfigMeta implements Serializable {

    @SerializedName("cv")
    public String cv;

    @SerializedName("cvv")
    public String cvv;

    Supplier<ConfigVersion> cvParser = Providers.memoize(
            new Supplier<ConfigVersion>() {
              @Override
              public ConfigVersion get() {
                return cv != null ? new ConfigVersion(cv) : ConfigVersion.empty();
              }
            }
    );

    public static PresetConfigMeta empty() {
      return new PresetConfigMeta();
    }

    @Override
    public String toString() {
      return "PresetConfigMeta{" +
              "cv='" + cv + '\'' +
              ", cvv=" + cvv +
              '}';
    }
  }

}
