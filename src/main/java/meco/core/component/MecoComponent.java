/*
 * Decides whether a component installed on disk can be used by running a fixed chain of checks in
 * isAvailable(boolean). The chain checks, in order, that the component exists, its config loads,
 * the SDK version is high enough, no poison marker exists, the version is accepted, the API level
 * is in range, the APK size matches, the per-library quick hashes match, the APK hash (quick or
 * full) matches, and an RSA signature over the quick hash is valid. Subclasses supply the config,
 * paths, sizes and computed hashes; this class compares them with the config and caches the hash
 * and signature verdicts per instance. It also creates marker files in the source directory and
 * keeps a properties file of extra key/value data: loadDataToProperties reads it into memory for
 * getCompExtraData, and setCompExtraData merges new entries into it on disk. Instances are ordered
 * by config version through compareTo.
 */
package meco.core.component;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.component.MecoRuntime;
import mecosdk.SafeModeApi;

import util.FileUtils;
import util.IoUtils;
import util.RuntimeModeChecker;
import util.SparseArrayUtil;
import util.Stopwatch;

import meco.support.AndroidSAdaptUtil;
import meco.support.RsaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import meco.core.utils.MecoCoreUtil;
import meco.logger.MLog;
import meco.statistic.idkey.impl.ComponentVerifyReport;
import meco.statistic.kv.info.MecoSoLibVerifyInfo;
import meco.statistic.kv.info.time.MecoComponentVerifyTimecostInfo;
import meco.statistic.kv.info.time.MecoSoLibVerifyTimecostInfo;

public abstract class MecoComponent implements Comparable<MecoComponent> {
  /**
   * Key handed to RsaUtils.decrypt by isSignatureAvailable to recover the plaintext that the
   * config's Base64 signature must decrypt to.
   */
  private static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzH8q0+dtUWGu9l13gywI\n" + "mDYVF3FN8VKfyoAKS1vRQlXKslPf45oQSOgIWbC/jsQz+tp4etnJ98VUtKNm4Vsq\n" + "Vj0/dZ8R7//nqfVl513pN1tBZGPoguRaexG3bRmWrIC6yX1ppHx9G2Y7G2TBq/s/\n" + "9gYOvk2nZYrb8Aa6l9ORhE2qSQ0qn2t3FUtGS7AbL0THfOY+7EoV1R4KCKz+Cfi1\n" + "Psh/1+4x9V6KP+58imF+n3Xb3DL1FA6xlxDDIvSOREDK2BTFAALo7Q/NxsKbwVq3\n" + "xet6jhZrYKOTnN7FAQudsUv8TPOL6tViJ5ZFPJpsD/8QBcTCIFk1EhNAII9jjIpl\n" + "CwIDAQAB";
  public static final String MOVING_FILE_NAME = "moving";
  public static final String UPDATE_FILE_NAME = "markUpdate";
  /**
   * While a file with this name exists in the source directory, isFullMd5Available fails;
   * markIllegal creates it.
   */
  public static final String POISON_FILE_NAME = "poison";
  public static final String OAT = "oat";
  public static final String ODEX = "odex";
  /**
   * Properties file in the source directory that holds the extra key/value data read by
   * loadDataToProperties and written by setCompExtraData.
   */
  public static final String COMP_EXTRA_FILE = "compExtraData";
  /**
   * Built by a field initializer in this constructor, so a subclass toString override runs before
   * that subclass's own fields are initialized.
   */
  private final String TAG = "Meco.MecoComponent_" + toString();

  @Nullable
  private Properties properties;
  @Nullable
  private Boolean isJniLibAvailable;
  @Nullable
  private Boolean isMd5Available;
  @Nullable
  private Boolean isQuickMd5Available;
  @Nullable
  private Boolean isSignatureAvailable;

  public abstract @NonNull
  MecoComponentConfig getConfig();

  public abstract @Nullable String getSrcDirPath();

  public abstract @Nullable String getJniLibsPath();

  public abstract @Nullable String getAssetsPath();

  public abstract @Nullable String getApkFilePath();

  public abstract long getApkSize();

  public abstract @Nullable String getJniLibMd5Quick(@Nullable MecoComponentConfig.JniLibBean md5Config);

  public abstract @Nullable String getApkMd5Quick();

  public abstract @Nullable String getApkMd5();

  public abstract boolean isAssetValid(@Nullable String assetName);

  public abstract boolean isComponentExist();

  /**
   * Same chain as isAvailable(), but it compares the quick APK hash instead of the full one.
   */
  public boolean isAvailableQuick() {
    return isAvailable(true);
  }

  /**
   * Each step returns false at the first failure, so later and costlier checks run only after
   * earlier ones pass. Timings are collected per step, but they are reported only when every step
   * passes.
   */
  private boolean isAvailable(boolean checkQuick) {
    if (!this.isComponentExist()) {
      MLog.i(TAG, "isAvailable: component not exist");
      return false;
    }
    MecoComponentVerifyTimecostInfo.MecoComponentVerifyTimecostInfoBuilder verifyTimecostInfo = MecoComponentVerifyTimecostInfo.MecoComponentVerifyTimecostInfoBuilder.aMecoComponentVerifyTimecostInfo();
    Stopwatch configIOTime = Stopwatch.start();
    MecoComponentConfig config = this.getConfig();
    if (config == null) {
      MLog.w(TAG, "isAvailable: getConfig failed");
      ComponentVerifyReport.configIOFailed();
      return false;
    }
    // The config timing is recorded only after a non-null config was obtained.
    verifyTimecostInfo.withConfigIo(configIOTime.elapsed());

    if (!this.isMecoSDKVersionCompatible()) {
      MLog.w(TAG, "isAvailable: meco sdk version incompatible");
      ComponentVerifyReport.mecoSDKVersionIncompatible();
      return false;
    }

    if (!this.isFullMd5Available()) {
      MLog.w(TAG, "isAvailable: isFullMd5Available failed");
      ComponentVerifyReport.verifyFullMd5Failed();
      return false;
    }
    Stopwatch supportVersionTime = Stopwatch.start();
    if (!this.isAccepted()) {
      MLog.w(TAG, "isAvailable: isAccepted failed");
      ComponentVerifyReport.versionBelowSupport();
      return false;
    }
    verifyTimecostInfo.withSdkSupportVersion(supportVersionTime.elapsed());

    Stopwatch apiLevelTime = Stopwatch.start();
    if (!this.isApiLevelAvailable()) {
      ComponentVerifyReport.apiLevelFailed();
      return false;
    }
    verifyTimecostInfo.withApiLevel(apiLevelTime.elapsed());

    Stopwatch apkSizeTime = Stopwatch.start();
    if (!this.isApkSizeAvailable()) {
      ComponentVerifyReport.apkSizeFailed();
      return false;
    }
    verifyTimecostInfo.withApkSize(apkSizeTime.elapsed());

    Stopwatch soVerifyTime = Stopwatch.start();
    if (!this.isJniLibAvailableQuick()) {
      ComponentVerifyReport.soMd5Failed();
      return false;
    }
    verifyTimecostInfo.withSoVerify(soVerifyTime.elapsed());

    Stopwatch apkMd5Time = Stopwatch.start();
    if (!checkQuick &&!this.isMd5Available()) {
      return false;
    }
    if (checkQuick && !this.isMd5AvailableQuick()) {
      ComponentVerifyReport.apkMd5Failed();
      return false;
    }
    // The hash timing is stored under the quick or the full field, according to which comparison
    // ran above.
    if (checkQuick) {
      verifyTimecostInfo.withApkQuickMd5(apkMd5Time.elapsed());
    } else {
      verifyTimecostInfo.withApkMd5(apkMd5Time.elapsed());
    }
    Stopwatch signatureTime = Stopwatch.start();
    if (!this.isSignatureAvailable()) {
      ComponentVerifyReport.verifySignatureFailed();
      return false;
    }
    verifyTimecostInfo.withSignatureVerify(signatureTime.elapsed());
    verifyTimecostInfo.build().asyncReport();
    return true;
  }

  public boolean isAvailable() {
    return isAvailable(false);
  }

  /**
   * Accepts only when the component version compares at least equal to SafeModeApi.getVersion()
   * and the runtime's version checker also accepts it; both conditions must hold.
   */
  private boolean isAccepted() {
    boolean result = false;
    MecoComponentConfig config = getConfig();
    if (config != null
          && MecoCoreUtil.compareVersion(config.getVersion(), SafeModeApi.getVersion()) >= 0
          && MecoRuntime
                .getInstance()
                .getVersionChecker()
                .isVersionAccepted(config.getVersion())) {
      result = true;
    }
    if (!result) {
      MLog.i(TAG, "isAccepted: fail, comp version %s", config.getVersion());
    }
    return result;
  }

  /**
   * From Android S (API 31) on, the A/B switch can accept the component regardless of the
   * configured range; otherwise the range is inclusive. Example: min 21, max 30: API 30 passes,
   * while API 31 with the switch off fails because max 30 is below 31.
   */
  private boolean isApiLevelAvailable() {
    MecoComponentConfig config = getConfig();

    int currentApiLevel = Build.VERSION.SDK_INT;
    if (currentApiLevel >= Build.VERSION_CODES.S && this.isUseMecoOnAndroidS(config)) {
      return true;
    }

    if (config.getMinApiLevel() > currentApiLevel || config.getMaxApiLevel() < currentApiLevel) {
      MLog.i(TAG, "isAvailable: out of api level range, min %d, max %d, current %d", config.getMinApiLevel(), config.getMaxApiLevel(), currentApiLevel);
      return false;
    } else {
      return true;
    }
  }

  /**
   * Requires exact equality between the size reported by the subclass and the configured size; any
   * difference fails.
   */
  private boolean isApkSizeAvailable() {
    MecoComponentConfig config = getConfig();
    if (this.getApkSize() != config.getSize()) {
      MLog.w(TAG, "isAvailable: size failed, apk.size %d, config.size %d", this.getApkSize(), config.getSize());
      return false;
    }
    return true;
  }

  /**
   * Checks libraries in config order and stops at the first mismatch. Each checked library reports
   * result "1" (valid) or "2" (invalid), and a timing is reported only for valid ones.
   */
  private boolean isJniLibAvailableQuick() {
    if (this.isJniLibAvailable != null) {
      return this.isJniLibAvailable;
    }
    MecoComponentConfig config = getConfig();
    if (config == null) {
      return this.isJniLibAvailable = false;
    }
    // Set to true before the loop, so a null or empty library list counts as available.
    this.isJniLibAvailable = true;
    List<MecoComponentConfig.JniLibBean> jniLibBeans = config.getJniLib();
    if (jniLibBeans == null) {
      return this.isJniLibAvailable;
    }

    for (MecoComponentConfig.JniLibBean jniLibBean : jniLibBeans) {
      MecoSoLibVerifyInfo.MecoSoLibVerifyInfoBuilder soLibVerifyInfoBuilder = MecoSoLibVerifyInfo.MecoSoLibVerifyInfoBuilder.aMecoSoLibVerifyInfo();
      Stopwatch soVerifyTime = Stopwatch.start();
      soLibVerifyInfoBuilder.withLibName(jniLibBean.getLibName());
      if (!checkJniLibMd5Quick(jniLibBean)) {
        MLog.i(TAG, "isJniLibAvailableQuick: invalid lib %s", SparseArrayUtil.toDebugString(jniLibBean));
        soLibVerifyInfoBuilder.withResult("2");
        soLibVerifyInfoBuilder.build().asyncReport();
        this.isJniLibAvailable = false;
        break;
      } else {
        MLog.i(TAG, "isJniLibAvailableQuick: valid lib %s", SparseArrayUtil.toDebugString(jniLibBean));
        soLibVerifyInfoBuilder.withResult("1");
        soLibVerifyInfoBuilder.build().asyncReport();
        MecoSoLibVerifyTimecostInfo.MecoSoLibVerifyTimecostInfoBuilder.aMecoSoLibVerifyTimecostInfo().withTimecost(soVerifyTime.elapsed()).build().asyncReport();
      }
    }
    return this.isJniLibAvailable;
  }

  /**
   * A library entry without a configured quick hash fails outright. The comparison ignores case,
   * and a null locally computed hash never matches.
   */
  private boolean checkJniLibMd5Quick(@Nullable MecoComponentConfig.JniLibBean md5Config) {
    if (md5Config == null || TextUtils.isEmpty(md5Config.getQuickMd5X())) {
      MLog.w(TAG, "checkJniLibMd5Quick: illegal arg %s", SparseArrayUtil.toDebugString(md5Config));
      return false;
    }
    String configMd5 = md5Config.getQuickMd5X();
    String localCalculateMd5 = this.getJniLibMd5Quick(md5Config);
    boolean result = configMd5.equalsIgnoreCase(localCalculateMd5);
    if (!result) {
      MLog.i(TAG, "checkJniLibMd5Quick %s failed, configMd5:%s, localCalculateMd5:%s", md5Config.getLibName(), configMd5, localCalculateMd5);
    }
    return result;
  }

  /**
   * An empty configured quick hash always fails, whatever getApkMd5Quick returns; the result is
   * cached for later calls.
   */
  private boolean isMd5AvailableQuick() {
    if (this.isQuickMd5Available != null) {
      return this.isQuickMd5Available;
    }
    MecoComponentConfig config = getConfig();
    if (config == null) {
      return this.isQuickMd5Available = false;
    }
    String apkMd5Quick = this.getApkMd5Quick();
    if ((!TextUtils.isEmpty(config.getQuickMd5())) && config.getQuickMd5().equalsIgnoreCase(apkMd5Quick)) {
      return this.isQuickMd5Available = true;
    }
    MLog.w(TAG, "isMd5AvailableQuick: quick md5 fail, config.quick_md5 %s, read.quick_md5 %s", config.getQuickMd5(), apkMd5Quick);
    return this.isQuickMd5Available = false;
  }

  /**
   * Same rule as the quick variant but using the full configured hash and getApkMd5; an empty
   * config value fails.
   */
  private boolean isMd5Available() {
    if (this.isMd5Available != null) {
      return this.isMd5Available;
    }
    MecoComponentConfig config = getConfig();
    if (config == null) {
      return this.isMd5Available = false;
    }
    String apkMd5 = this.getApkMd5();
    if ((!TextUtils.isEmpty(config.getMd5())) && config.getMd5().equalsIgnoreCase(apkMd5)) {
      return this.isMd5Available = true;
    }
    MLog.w(TAG, "isMd5Available: md5 fail, config.md5 %s, read.md5 %s", config.getMd5(), apkMd5);
    return this.isMd5Available = false;
  }

  /**
   * Only tests for the poison marker and is never cached, so a markIllegal call affects the next
   * check. With a null source path, java.io.File resolves the name on its own, relative to the
   * working directory.
   */
  private boolean isFullMd5Available() {
    String srcDirPath = getSrcDirPath();
    final File poisonFile = new File(srcDirPath, POISON_FILE_NAME);
    return !poisonFile.exists();
  }

  /**
   * The current SDK version must be at least the configured minimum. Example: SDK 5 with minimum 5
   * passes, but minimum 6 fails.
   */
  private boolean isMecoSDKVersionCompatible() {
    MecoComponentConfig config = getConfig();
    if (config == null) {
      return false;
    }
    int mecoSDKVersion = SafeModeApi.getSdkVersion();
    if (mecoSDKVersion < config.getMinMecoSDKVersion()) {
      MLog.w(TAG, "isMecoSDKVersionCompatible: incompatible, cur mecoSDK %d, mecoCore config %d", mecoSDKVersion, config.getMinMecoSDKVersion());
      return false;
    }
    return true;
  }

  /**
   * The same object or the same config instance compares equal. A null argument or a null config
   * sorts lower than a present one; otherwise the two config versions decide via compareVersion.
   */
  @Override
  public int compareTo(@Nullable MecoComponent another) {
    if (this == another) {
      return 0;
    }
    if (another == null) {
      return 1;
    }
    final MecoComponentConfig config = this.getConfig();
    final MecoComponentConfig anotherConfig = another.getConfig();
    if (config == anotherConfig) {
      return 0;
    }
    if (config == null) {
      return -1;
    }
    if (anotherConfig == null) {
      return 1;
    }
    return MecoCoreUtil.compareVersion(config.getVersion(), anotherConfig.getVersion());
  }

  public @NonNull
  String getVersion() {
    // Falls back to an empty string when no config is available; getConfig is called a second time
    // to read the value.
    return getConfig() == null ? "" : getConfig().getVersion();
  }

  /**
   * @see MecoComponentConfig#getFeatures()
   */
  public @NonNull
  String getFeatures() {
    return getConfig() == null ? "" : getConfig().getFeatures();
  }

  /**
   * @see MecoComponentConfig#getChromiumVersion()
   */
  public @NonNull
  String getChromiumVersion() {
    return getConfig() == null ? "" : getConfig().getChromiumVersion();
  }


  /**
   * Decodes the signature as default Base64 and decrypts it with the embedded public key. The
   * plaintext must equal the configured quick hash exactly, so case matters here, unlike the hash
   * checks that ignore case.
   */
  private boolean isSignatureAvailable() {
    if (this.isSignatureAvailable != null) {
      return this.isSignatureAvailable;
    }
    MecoComponentConfig config = getConfig();
    if (config == null) {
      MLog.w(TAG, "isSignatureAvailable: config is null");
      return this.isSignatureAvailable = false;
    }
    String signature = config.getSignature();
    if (TextUtils.isEmpty(signature)) {
      MLog.w(TAG, "isSignatureAvailable: config.signature is empty");
      return this.isSignatureAvailable = false;
    }
    String decryptedContent = RsaUtils.decrypt(Base64.decode(signature, 0), RSA_PUBLIC_KEY);
    if ((!TextUtils.isEmpty(decryptedContent)) && (decryptedContent.equals(config.getQuickMd5()))) {
      return this.isSignatureAvailable = true;
    }
    MLog.w(TAG, "isSignatureAvailable: signature not available, decrypted %s, quickMd5 %s", SparseArrayUtil.toDebugString(decryptedContent), SparseArrayUtil.toDebugString(config.getQuickMd5()));
    return this.isSignatureAvailable = false;
  }

  /**
   * Static and volatile, so one A/B result is shared by every instance once any instance has
   * computed it.
   */
  private static volatile @Nullable
  AtomicBoolean useMecoOnAndroidS;

  /**
   * @return false if the core version is below 0.7.0 (500.7.0 when
   * {@link RuntimeModeChecker#isMecoRuntime()} is true), otherwise the A/B switch value;
   * the A/B switch value is cached after the first successful evaluation
   */
  private boolean isUseMecoOnAndroidS(@NonNull MecoComponentConfig config) {
    {
      try {
        String version = config.getVersion();
        // && binds tighter than ||, so the test reads (runtime mode and below 500.7.0) or (not
        // runtime mode and below 0.7.0). This version gate is re-evaluated on every call, and only
        // the A/B value is cached.
        if (RuntimeModeChecker.isMecoRuntime() && MecoCoreUtil.compareVersion(version, "500.7.0") == -1
                || !RuntimeModeChecker.isMecoRuntime() && MecoCoreUtil.compareVersion(version, "0.7.0") == -1) {
          MLog.i(TAG, "isUseMecoOnAndroidS, do not use meco on android s below meco 0.7.0/500.7.0");
          return false;
        }
        // Reads the field once into a local variable so the null test and get() see the same
        // object. Concurrent first calls may each evaluate the switch, and the last write wins.
        AtomicBoolean cached = useMecoOnAndroidS;
        if (cached != null) {
          return cached.get();
        }
        useMecoOnAndroidS = new AtomicBoolean(AndroidSAdaptUtil.abUseMecoOnAndroidS());
        MLog.i(TAG, "isUseMecoOnAndroidS, useMecoOnAndroidS: %b", useMecoOnAndroidS.get());
        return useMecoOnAndroidS.get();
      } catch (Exception e) {
        MLog.e(TAG, "isUseMecoOnAndroidS: ", e);
        return false;
      }
    }
  }

  /**
   * Creates an empty marker file; an IOException is logged and not rethrown, so callers cannot
   * tell whether the marker exists.
   */
  public void markUpdate() {
    try {
      String srcDirPath = getSrcDirPath();
      File file = new File(srcDirPath, UPDATE_FILE_NAME);
      FileUtils.createFile(file);
    } catch (IOException e) {
      MLog.e(TAG, "markUpdate: create file failure", e);
    }
  }

  public void deleteMarkUpdate() {
    try {
      String srcDirPath = getSrcDirPath();
      File file = new File(srcDirPath, UPDATE_FILE_NAME);
      FileUtils.deleteFile(file);
    } catch (IOException e) {
      MLog.e(TAG, "deleteMarkUpdate: ", e);
    }
  }

  /**
   * Once this file is written, every later isAvailable or isAvailableQuick call on any instance
   * for this directory fails at the poison check.
   */
  public void markIllegal() {
    try {
      String srcDirPath = getSrcDirPath();
      File destFile = new File(srcDirPath, POISON_FILE_NAME);
      FileUtils.createFile(destFile);
    } catch (IOException e) {
      MLog.e(TAG, "markIllegal: create file failure", e);
    }
  }

  /**
   * Copies the entries into a new map, so callers' changes never reach the loaded properties.
   * Returns an empty map if loadDataToProperties has not loaded the file.
   */
  public @NonNull Map<String, String> getCompExtraData() {
    Map<String, String> map = new HashMap<>();
    if (this.properties != null) {
      Set<String> keys = this.properties.stringPropertyNames();
      Iterator<String> iterator = keys.iterator();
      while (iterator.hasNext()) {
        String key = iterator.next();
        map.put(key, this.properties.getProperty(key));
      }
    }
    MLog.i(TAG, "getCompExtraData: %s", map);
    return map;
  }

  /**
   * Returns silently on an empty source path or a null map. The file is created first so that the
   * merge below has something to load.
   */
  public void setCompExtraData(@Nullable Map<String, String> map) {
    try {
      String srcDirPath = getSrcDirPath();
      if (TextUtils.isEmpty(srcDirPath)) {
        return;
      }
      if (map == null) {
        return;
      }
      File file = new File(srcDirPath, COMP_EXTRA_FILE);
      FileUtils.createFile(file);
      writeDataToFileInProperties(file, map);
    } catch (IOException e) {
      MLog.e(TAG, "setCompExtraData: ", e);
    }
  }

  /**
   * Merges the entries of map into the properties already stored in file and writes them back.
   */
  private void writeDataToFileInProperties(@NonNull File file, @NonNull Map<String, String> map) {
    FileInputStream fileInputStream = null;
    FileOutputStream fileOutputStream = null;
    try {
      Properties properties = new Properties();
      // The existing content must be loaded before the output stream opens, because
      // FileOutputStream truncates the file; reversing the order would drop the stored entries.
      fileInputStream = new FileInputStream(file);
      properties.load(fileInputStream);
      fileOutputStream = new FileOutputStream(file);
      Set<Entry<String, String>> entries = map.entrySet();
      for (Entry<String, String> entry : entries) {
        String key = entry.getKey();
        String value = entry.getValue();
        // Entries from the map overwrite stored values with the same key, and other stored keys
        // are kept. A null key or value makes setProperty throw NullPointerException, which the
        // IOException handler does not catch.
        properties.setProperty(key, value);
      }
      // The in-memory properties field is not updated here; getCompExtraData sees the new entries
      // only after loadDataToProperties runs again.
      properties.store(fileOutputStream, "");
      MLog.i(TAG, "writeDataToFileInProperties: compExtraData: %s", map);
    } catch (IOException e) {
      MLog.e(TAG, "writeDataToFileInProperties: ", e);
    } finally {
      IoUtils.close(fileInputStream);
      IoUtils.close(fileOutputStream);
    }
  }

  /**
   * Replaces the in-memory properties only when the file exists, so a missing file leaves any
   * earlier snapshot, or null, in place. If loading fails partway, the field keeps whatever
   * entries were read before the error.
   */
  public void loadDataToProperties() {
    String srcDirPath = getSrcDirPath();
    if (TextUtils.isEmpty(srcDirPath)) {
      return;
    }
    File file = new File(srcDirPath, COMP_EXTRA_FILE);
    if (file.exists()) {
      properties = new Properties();
      FileInputStream fileInputStream = null;
      try {
        fileInputStream = new FileInputStream(file);
        properties.load(fileInputStream);
        MLog.i(TAG, "loadDataToProperties: load data success");
      } catch (IOException e) {
        MLog.e(TAG, "loadDataToProperties: ", e);
      } finally {
        IoUtils.close(fileInputStream);
      }
    }
  }
}
