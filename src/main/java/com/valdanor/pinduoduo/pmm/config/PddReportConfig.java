/*
 * Holds reporting settings parsed from a JSON configuration entry and serves them through getters
 * that fall back to fixed numbers when no config is loaded or, for some, when a value is not
 * positive. registerListener2 does the first load, passing the embedded JSON along with the key,
 * and subscribes so later changes reparse the entry before notifying the caller. isHitPeakPeriod
 * checks the time of day against configured windows and picks a random delay; getDropConfig looks
 * up rules by app ID and URL.
 */
package com.valdanor.pinduoduo.pmm.config;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.pinduoduo.pmm.interceptor.PMMInterceptorType;
import app.config5.ConfigChangeListener;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PddReportConfig {
  /**
   * Set once registerListener2 has loaded and subscribed; later calls then do nothing, so only the
   * first listener is ever notified.
   */
  public boolean initialized = false;
  public static PddReportConfig instance;
  /**
   * Copies the holder's instance on first use; the JVM creates that instance once, when
   * SingletonHolder is initialized.
   */
  public static PddReportConfig getInstance() {
    if (instance == null) {
      instance = SingletonHolder.instance;
    }
    return instance;
  }

  public static class SingletonHolder {
    public static PddReportConfig instance = new PddReportConfig();
  }

  /**
   * Null until loadConfig runs; each load replaces it wholesale, and the getters treat null as
   * use-defaults.
   */
  public ReportConfigData config;

  /**
   * Fields map to JSON keys through SerializedName; an int left at 0 counts as unset only in
   * getters that test for a positive value.
   */
  @SuppressWarnings("unused")
  public static class ReportConfigData {
    @SerializedName("report_count")
    int reportCount;
    @SerializedName("report_interval")
    int reportInterval;
    @SerializedName("init_delay")
    int initDelay;
    @SerializedName("background_report_count")
    int backgroundReportCount;
    @SerializedName("background_report_interval")
    int backgroundReportInterval;
    @SerializedName("crash_keyword")
    @Nullable
    String crashKeyword;
    @SerializedName("crash_limit")
    int crashLimit;
    @SerializedName("max_value_length")
    int maxValueLength;
    @SerializedName("background_allow_interval_wifi")
    int backgroundAllowIntervalWifi;
    @SerializedName("background_allow_interval_mobile")
    int backgroundAllowIntervalMobile;
    @SerializedName("background_allow_white_list")
    @Nullable
    List<String> backgroundAllowWhiteList;
    @SerializedName("storage_size_limit")
    int storageSizeLimit;
    @SerializedName("storage_expires")
    int storageExpires;
    @SerializedName("cache_report_count")
    int cacheReportCount;
    @SerializedName("flush_paths")
    @Nullable
    List<String> flushPaths;
    @SerializedName("report_internal_version_list")
    @Nullable
    List<String> reportInternalVersionList;
    @SerializedName("interceptor_white_list")
    @Nullable
    List<String> interceptorWhiteList;
    @SerializedName("peak_period_list")
    @Nullable
    List<PeakPeriod> peakPeriodList;
    @SerializedName("data_drop_configs")
    @Nullable
    Map<String, Map<String, DropRule>> dataDropConfigs;
  }

  /**
   * Window bounds are seconds of the day as computed in isHitPeakPeriod, both inclusive; the delay
   * is drawn from minDelay to maxDelay inclusive.
   */
  public static class PeakPeriod {
    @SerializedName("zero_of_time_begin")
    long zeroOfTimeBegin;
    @SerializedName("zero_of_time_end")
    long zeroOfTimeEnd;
    @SerializedName("max_delay")
    int maxDelay;
    @SerializedName("min_delay")
    int minDelay;
  }

  public static class DropRule {
    @SerializedName("drop_begin_version")
    public int beginVersion;
    @SerializedName("drop_end_version")
    public int endVersion;
    @SerializedName("drop_expired_timestamp")
    public int expiredTimestamp;
  }

  /**
   * Returns the loaded value even when it is 0; only a missing config gives 15. The next four
   * getters follow the same rule.
   */
  public int getReportCount() {
    return config != null ? config.reportCount : 15;
  }

  public int getReportInterval() {
    return config != null ? config.reportInterval : 30;
  }

  public int getInitDelay() {
    return config != null ? config.initDelay : 10;
  }

  public int getBackgroundReportCount() {
    return config != null ? config.backgroundReportCount : 15;
  }

  public int getBackgroundReportInterval() {
    return config != null ? config.backgroundReportInterval : 120;
  }

  @NonNull
  public String getCrashKeyword() {
    // A null or empty keyword also falls back to the default.
    return config == null || TextUtils.isEmpty(config.crashKeyword) ? "libcmtreport.so" : config.crashKeyword;
  }

  public int getCrashLimit() {
    // Zero or negative values fall back to the default, as in the six getters below.
    return config != null && config.crashLimit > 0 ? config.crashLimit : 2;
  }

  public int getMaxValueLength() {
    return config != null && config.maxValueLength > 0 ? config.maxValueLength : 2048;
  }

  public int getCacheReportCount() {
    return config != null && config.cacheReportCount > 0 ? config.cacheReportCount : 300;
  }

  public int getBackgroundAllowIntervalWifi() {
    // Fallbacks apply only without a usable value; once the embedded JSON is parsed it gives 300
    // here, not 60, and the mobile interval gets 60, not 300.
    return config != null && config.backgroundAllowIntervalWifi > 0 ? config.backgroundAllowIntervalWifi : 60;
  }

  public int getBackgroundAllowIntervalMobile() {
    return config != null && config.backgroundAllowIntervalMobile > 0 ? config.backgroundAllowIntervalMobile : 300;
  }

  public int getStorageSizeLimit() {
    return config != null && config.storageSizeLimit > 0 ? config.storageSizeLimit : 100;
  }

  public int getStorageExpires() {
    // 24 * 60 * 60 = 86400, the same figure the embedded JSON supplies.
    return config != null && config.storageExpires > 0 ? config.storageExpires : 24 * 60 * 60;
  }

  public boolean isInterceptorWhiteListed(PMMInterceptorType interceptorType) {
    if (config != null && config.interceptorWhiteList != null) {
      // Matches the type's getDesc() text; the embedded JSON lists only "exp".
      return config.interceptorWhiteList.contains(interceptorType.getDesc());
    }
    return false;
  }

  public boolean isBackgroundWhiteListed(String baseName) {
    if (config != null && config.backgroundAllowWhiteList != null) {
      return config.backgroundAllowWhiteList.contains(baseName);
    }
    return false;
  }

  // Peak periods are given in seconds since midnight (UTC+8).
  @NonNull
  public Pair<Boolean, Integer> isHitPeakPeriod() {
    try {
      // No configured windows means no peak and the default delay of 10.
      if (config == null || config.peakPeriodList == null || config.peakPeriodList.isEmpty()) {
        return new Pair<>(false, 10);
      }
      long currentTimestamp = TimeStamp.getRealLocalTimeV2();
      // Treating the timestamp as epoch milliseconds, adding 8 hours and taking the remainder of a
      // day gives the time of day in UTC+8; e.g. 02:00 UTC becomes 10:00, or 36000 seconds.
      long targetZero = currentTimestamp + TimeUnit.HOURS.toMillis(8);
      long currentDayZero = targetZero % TimeUnit.DAYS.toMillis(1);
      long second = currentDayZero / TimeUnit.SECONDS.toMillis(1);
      for (PeakPeriod peakPeriod : config.peakPeriodList) {
        // The first window in list order that contains the second wins.
        if (second >= peakPeriod.zeroOfTimeBegin && second <= peakPeriod.zeroOfTimeEnd) {
          Random random = new Random();
          // nextInt(max - min + 1) yields min to max inclusive: min 5 and max 20 give nextInt(16),
          // so 5 to 20. If maxDelay is below minDelay the bound is not positive, nextInt throws,
          // and the catch below returns the default.
          return new Pair<>(true, peakPeriod.minDelay + random.nextInt(peakPeriod.maxDelay - peakPeriod.minDelay + 1));
        }
      }
    } catch (Throwable throwable) {
      // Any failure is logged and falls through to the non-peak default.
      Logger.e(TAG, "isHitPeakPeriod throw: " + throwable.getMessage());
    }
    return new Pair<>(false, 10);
  }

  @Nullable
  public DropRule getDropConfig(int appId, String url) {
    if (config == null || config.dataDropConfigs == null) {
      return null;
    }
    // The outer key is the app ID in decimal, the inner key the exact URL.
    Map<String, DropRule> rules = config.dataDropConfigs.get(String.valueOf(appId));
    if (rules == null) {
      return null;
    }
    return rules.get(url);
  }

  private static final String TAG = "PddReport.PddReportConfiguration";
  private static final String CONFIGURATION_KEY = "pdd_report.report_config";
  /**
   * Embedded JSON passed with the key to the configuration lookup; it omits cache count,
   * background whitelist, peak periods and drop configs, so those use getter fallbacks or stay
   * null.
   */
  private static final String REPORT_CONFIG = "{\n" +
      "    \"report_count\": 15,\n" +
      "    \"report_interval\": 30,\n" +
      "    \"init_delay\": 10,\n" +
      "    \"background_report_count\": 30,\n" +
      "    \"background_report_interval\": 7200,\n" +
      "    \"crash_keyword\": \"libcmtreport.so\",\n" +
      "    \"crash_limit\": 2,\n" +
      "    \"flush_paths\": [\n" +
      "        \"/api/pmm/api\",\n" +
      "        \"/api/pmm/page\",\n" +
      "        \"/api/pmm/static\",\n" +
      "        \"/api/pmm/defined\",\n" +
      "        \"/api/pmm/front_err\",\n" +
      "        \"/api/cmt/app\"\n" +
      "    ],\n" +
      "    \"max_value_length\": 10240,\n" +
      "    \"background_allow_interval_wifi\": 300,\n" +
      "    \"background_allow_interval_mobile\": 60,\n" +
      "    \"storage_size_limit\": 100,\n" +
      "    \"storage_expires\": 86400,\n" +
      "    \"interceptor_white_list\": [\n" +
      "        \"exp\"\n" +
      "    ]\n" +
      "}";

  public void loadConfig() {
    String configuration = Configuration.getInstance().getConfiguration(CONFIGURATION_KEY, REPORT_CONFIG);
    Logger.i(TAG, "parsePddReportConfig, reportConfigStr:" + configuration);
    // Replaces the whole config object rather than merging, so keys missing from the new entry
    // revert to getter fallbacks.
    config = JsonUtils2.fromJson(configuration, ReportConfigData.class);
  }

  public void registerListener2(@NonNull ConfigListener listener) {
    if (!initialized) {
      loadConfig();
      Configuration.getInstance().registerListener(CONFIGURATION_KEY, new ConfigChangeListener() {
        @Override
        public void onConfigChanged(@Nullable String key, @Nullable String prev, @Nullable String next) {
          // Ignores callbacks for other keys.
          if (TextUtils.equals(key, CONFIGURATION_KEY)) {
            // Reload before notifying so the listener reads the new values.
            loadConfig();
            listener.onChanged();
          }
        }
      });
      // Set after subscribing, so repeat calls skip both the load and a second registration.
      initialized = true;
    }
  }

  public interface ConfigListener {
    void onChanged();
  }
}
