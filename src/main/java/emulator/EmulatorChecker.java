/*
 * Decides whether the device looks like an emulator by scoring system properties, device features
 * and shell output, and caches the verdict per instance behind a lazily created singleton. Each
 * property check returns a CheckResult whose level is 0 when the property is missing or empty, 1
 * on a known emulator marker and 2 otherwise. A level of 1 ends scoring with true, each 0 adds to
 * a count, and a missing camera, flash or Bluetooth also adds to it. The shell command and
 * PackageManager queries make this worker-thread work.
 */
package emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PddSystemProperties;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.melvetor.android.common.util.SecureCmdAb;
import app.secure.TextResolverFactory;
import app.shell.CommandRunner;

import com.valdanor.core.log.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EmulatorChecker {

  @Nullable
  public Boolean cachedResult;

  /**
   * The holder is initialized on first use, so the instance is created lazily under the JVM's
   * class-initialization locking.
   */
  public static class InstanceHolder {
    public static final EmulatorChecker INSTANCE = new EmulatorChecker();

    public static EmulatorChecker get() {
      return INSTANCE;
    }
  }

  public static EmulatorChecker getInstance() {
    return InstanceHolder.get();
  }

  public EmulatorChecker() {

  }

  @WorkerThread
  public synchronized boolean isEmulator(Context context) {
    if (cachedResult == null) {
      try {
        cachedResult = checkEmulatorSignals(context);
      } catch (Throwable throwable) {
        // Any Throwable is logged and cached as false, so a failed check is never retried on this
        // instance.
        Logger.e("EmulatorCheckHelper", throwable);
        cachedResult = false;
      }
    }
    return cachedResult;
  }

  // Level 1 means a sure emulator sign; missing values add up and count as emulator above 3.
  public final boolean checkEmulatorSignals(Context context) {
    // A null context yields false here, and isEmulator caches that false like any other result.
    if (context == null) {
      Logger.i("EmulatorCheckHelper", "context is null");
      return false;
    }
    int emuCount = 0;
    // Order matters: the first check returning level 1 returns immediately, so the later checks,
    // the feature queries and the shell command are skipped.
    CheckResult hardware = checkHardware();
    switch (hardware.level) {
      case 1:
        return true;
      case 0:
        emuCount++;
        break;
      case 2:
      default:
        // Nothing
        break;
    }
    CheckResult buildFlavor = checkBuildFlavor();
    switch (buildFlavor.level) {
      case 1:
        return true;
      case 0:
        emuCount++;
        break;
      case 2:
      default:
        // Do nothing
        break;
    }
    CheckResult model = checkModel();
    switch (model.level) {
      case 1:
        return true;
      case 0:
        emuCount++;
        break;
      case 2:
      default:
        // Do nothing
        break;
    }
    CheckResult manufacturer = checkManufacturer();
    switch (manufacturer.level) {
      case 1:
        return true;
      case 0:
        emuCount++;
        break;
      case 2:
      default:
        // Do nothing
        break;
    }
    CheckResult boardProp = checkBoardProp();
    switch (boardProp.level) {
      case 1:
        return true;
      case 0:
        emuCount++;
        break;
      case 2:
      default:
        // Do nothing
        break;
    }
    CheckResult platform = checkPlatform();
    switch (platform.level) {
      case 1:
        return true;
      case 0:
        emuCount++;
        break;
      case 2:
      default:
        // Do nothing
        break;
    }
    CheckResult basebandProp = checkBasebandProp();
    switch (basebandProp.level) {
      case 1:
        return true;
      case 0:
        // A missing baseband counts twice
        emuCount += 2;
        break;
      case 2:
      default:
        // Do nothing
        break;
    }
    // Each missing feature adds one. A device with no baseband property (+2), no camera flash (+1)
    // and no Bluetooth (+1) reaches 4 and is judged an emulator.
    if (!hasCameraFlash(context)) {
      emuCount++;
    }
    if (!hasCamera(context)) {
      emuCount++;
    }
    if (!hasBluetooth(context)) {
      emuCount++;
    }
    CheckResult cgroup = checkCgroup();
    switch (cgroup.level) {
      case 0:
        emuCount++;
        break;
      case 2:
      default:
        // Do nothing
        break;
    }
    // The comparison is strict: a missing hardware property (+1) plus a missing baseband (+2)
    // totals 3 and returns false.
    return emuCount > 3;
  }

  public final CheckResult checkBasebandProp() {
    String value = getSystemProperty("gsm.version.baseband");
    if (value == null) {
      return new CheckResult(0, null);
    }
    int level = value.contains("1.0.0.0") ? 1 : 2;
    return new CheckResult(level, value);
  }

  public final CheckResult checkBoardProp() {
    String value = getSystemProperty("ro.product.board");
    if (value == null) {
      return new CheckResult(0, null);
    }
    // Lowercasing makes the match case-insensitive, but the CheckResult keeps the original text.
    String compareValue = value.toLowerCase();
    int level = (compareValue.contains("android") || compareValue.contains("goldfish")) ? 1 : 2;
    return new CheckResult(level, value);
  }

  public final CheckResult checkCgroup() {
    String cmd = "cat /proc/self/cgroup";
    if (SecureCmdAb.isSecureCmdSoEnabled()) {
      // When the secure-command switch is on, the plain command string is replaced by one from
      // TextResolverFactory.
      cmd = TextResolverFactory.get().lookup(20);
    }
    String cgroup = execCommand(cmd);
    int level = 2;
    return new CheckResult(level, cgroup);
  }

  public final CheckResult checkBuildFlavor() {
    String value = getSystemProperty("ro.build.flavor");
    if (value == null) {
      return new CheckResult(0, null);
    }
    String compareValue = value.toLowerCase();
    int level = (compareValue.contains("vbox") || compareValue.contains("sdk_gphone")) ? 1 : 2;
    return new CheckResult(level, value);
  }

  public final CheckResult checkHardware() {
    String value = getSystemProperty("ro.hardware");
    if (value == null) {
      return new CheckResult(0, null);
    }
    String compareValue = value.toLowerCase();
    int level;
    // Unlike the substring checks elsewhere, hardware must equal one of these names exactly after
    // lowercasing, so a value such as "vbox86p" gets level 2.
    switch(compareValue) {
      case "intel":
      case "vbox":
      case "vbox86":
      case "nox":
      case "ttvm":
      case "cancro":
      case "android_x86":
        level = 1;
        break;
      default:
        level = 2;
        break;
    }
    return new CheckResult(level, value);
  }

  public final CheckResult checkManufacturer() {
    String value = getSystemProperty("ro.product.manufacturer");
    if (value == null) {
      return new CheckResult(0, null);
    }
    String compareValue = value.toLowerCase();
    int level = (compareValue.contains("genymotion") || compareValue.contains("netease")) ? 1 : 2;
    return new CheckResult(level, value);
  }

  public final CheckResult checkModel() {
    String value = getSystemProperty("ro.product.model");
    if (value == null) {
      return new CheckResult(0, null);
    }
    String compareValue = value.toLowerCase();
    // Any of three substrings gives level 1; a model "Android SDK built for x86_64" lowercases to
    // a string containing the third.
    int level = (compareValue.contains("google_sdk")
            || compareValue.contains("emulator")
            || compareValue.contains("android sdk built for x86")) ? 1 : 2;
    return new CheckResult(level, value);
  }

  public final CheckResult checkPlatform() {
    String value = getSystemProperty("ro.board.platform");
    if (value == null) {
      return new CheckResult(0, null);
    }
    String compareValue = value.toLowerCase();
    int level = compareValue.contains("android") ? 1 : 2;
    return new CheckResult(level, value);
  }

  /**
   * Returns whatever output was read, each line ending in a newline. On failure it returns the
   * partial output collected so far instead of throwing.
   */
  public final String execCommand(String command) {
    StringBuilder sb = new StringBuilder();
    InputStream inputStream = null;
    BufferedReader reader = null;
    Process process = null;
    try {
      // The tag travels with the command to CommandRunner. If this call fails, the stream, reader
      // and process are still null, which the quiet helpers below tolerate.
      process = CommandRunner.exec(command, "EmulatorCheckHelper");
      inputStream = process.getInputStream();
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        sb.append(line).append("\n");
      }
    } catch (Throwable throwable) {
      // Cleanup is repeated on the failure path so that both exits release the streams and the
      // process before returning.
      EmulatorChecker.closeQuietly(inputStream);
      EmulatorChecker.closeQuietly(reader);
      EmulatorChecker.destroyQuietly(process);
      Logger.e("EmulatorCheckHelper#exec_cmd", throwable);
      return sb.toString();
    }
    EmulatorChecker.closeQuietly(inputStream);
    EmulatorChecker.closeQuietly(reader);
    EmulatorChecker.destroyQuietly(process);
    return sb.toString();
  }

  public final String getSystemProperty(String key) {
    String value = PddSystemProperties.get(key);
    // Both null and an empty string become null, which every property check treats as level 0.
    return TextUtils.isEmpty(value) ? null : value;
  }

  /**
   * Every Throwable from close is swallowed, including the NullPointerException when closeable is
   * null.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      closeable.close();
    } catch (Throwable e) {
      // Ignore
    }
  }

  private static void destroyQuietly(Process p) {
    if (p == null) {
      return;
    }
    // Only the output and error streams are closed here; execCommand closes the input side itself
    // before calling this.
    closeQuietly(p.getOutputStream());
    closeQuietly(p.getErrorStream());
    try {
      p.destroy();
    } catch (Throwable e) {
      // Ignore
    }
  }

  public final boolean hasCameraFlash(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
  }

  public final boolean hasBluetooth(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
  }

  public final boolean hasCamera(Context context) {
    // FEATURE_CAMERA_ANY is true for a camera facing either way, so only a device with no camera
    // at all adds to the count.
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
  }

  /**
   * level follows the scale used in scoring (0 missing, 1 emulator marker, 2 present). value keeps
   * the raw property text or command output, or null when the property was missing.
   */
  public static class CheckResult {
    public int level;
    public String value;

    public CheckResult(int level, String value) {
      this.level = level;
      this.value = value;
    }
  }
}
