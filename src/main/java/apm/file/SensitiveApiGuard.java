/*
 * Wraps privacy-sensitive Android and Java calls so that most of them first ask the current
 * ApiGuard whether they are enabled. When enabled, a wrapper forwards to the platform call. When
 * disabled, it sends the caller's stack trace to the guard's message log under SENSITIVE_API and
 * returns a neutral value such as an empty string, zero, false, an empty list, an empty File or
 * null. The guard starts as DefaultApiGuard, which allows everything, and setGuard can swap it at
 * any time. ANDROID_ID and hardware addresses are computed through cachedValue and kept in a
 * static map that only grows.
 */
package apm.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.media.Ringtone;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.mediascan.FileDeleter;
import compat.ColorCompat;
import xmg.mobilebase.core.base_annotation.ApiAllPublic;
import xmg.mobilebase.core.base_annotation.ApiSingle;

@ApiAllPublic
public class SensitiveApiGuard {
  /**
   * Computes a value when cachedValue misses; returning null keeps the result out of the cache, so
   * the provider runs again on the next call.
   */
  public interface ValueProvider {
    Object getValue();
  }

  /**
   * Shared across threads and keyed by names. The methods here only add entries.
   */
  public static final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

  /**
   * Volatile so a guard installed by setGuard on one thread is seen by wrappers running on others;
   * createGuard supplies the initial DefaultApiGuard, under which every isEnabled check passes.
   */
  public static volatile ApiGuard guard = createGuard();

  /**
   * For ANDROID_ID the read goes through SecureSettingValue and is cached under
   * getSystemAndroidId; other names go through DeviceInfoHelper, which ends at getSecureSetting
   * here and checks the guard a second time.
   */
  public static String getAndroidIdGuarded(ContentResolver resolver, String name) {
    if (!guard.isEnabled()) {
      // Log.getStackTraceString of a fresh Throwable captures the current call stack, so the
      // report shows which code asked for the blocked call; every wrapper below builds its report
      // the same way.
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }

    if (Settings.Secure.ANDROID_ID.equals(name)) {
      // Any non-null result is stored, including the empty string AndroidIdProvider returns
      // without privacy consent or in the background, so that value is returned on later calls
      // until the process ends. The cast holds because SecureSettingValue only yields a String or
      // null.
      return (String) cachedValue("getSystemAndroidId",
              new SecureSettingValue(resolver, name));
    }

    return DeviceInfoHelper.getAndroidIdGuarded(resolver, name);
  }

  // Returns the value stored under the key, computing and storing it on first use.
  @Nullable
  public static Object cachedValue(@NonNull String key, @NonNull ValueProvider provider) {
    // A key is only ever present with a non-null value, so a hit never returns null. For example,
    // the first call with getHardwareAddress:wlan0 runs the provider and stores its array; the
    // next call with that key returns the stored array without calling the provider again.
    if (cache.containsKey(key)) {
      return cache.get(key);
    }
    Object value = provider.getValue();
    // ConcurrentHashMap rejects null values, and skipping them lets a later call try the provider
    // again.
    if (value != null) {
      cache.put(key, value);
    }
    return value;
  }

  /**
   * Returns an empty string for every input without touching WifiInfo or the guard; getBssid below
   * behaves the same way.
   */
  public static String getSsid(WifiInfo wifiInfo) {
    return "";
  }

  public static String getBssid(WifiInfo wifiInfo) {
    return "";
  }

  public static String getNetworkOperator(TelephonyManager telephonyManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    // Unlike getNetworkOperatorName, this read has no privacy or foreground check beyond the
    // guard.
    return telephonyManager.getNetworkOperator();
  }

  public static String getNetworkExtraInfo(NetworkInfo info) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    // DeviceInfoHelper adds a second gate, so even with an enabled guard this returns an empty
    // string when privacy is not authorized or the app is in the background.
    return DeviceInfoHelper.getExtraInfo(info);
  }

  public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new byte[0];
    }
    // The key includes the interface name, so each interface caches its own address; a null
    // address from NetworkInterface is not stored and is read again on the next call.
    return (byte[]) cachedValue("getHardwareAddress:" + networkInterface.getName(), new ValueProvider() {
      @Override
      public Object getValue() {
        try {
          return networkInterface.getHardwareAddress();
        } catch (SocketException e) {
          // A SocketException is sent to the guard's exception sink and turned into an empty
          // array, which is non-null and so is cached like a real address.
          getGuard().logException("SENSITIVE_API", e);
          return new byte[0];
        }
      }
    });
  }


  public static String getNetworkOperatorName(TelephonyManager telephonyManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    // The real operator name is only read when privacy is authorized and the app is in the
    // foreground; otherwise an empty string comes back even with an enabled guard.
    return DeviceInfoHelper.getOperatorName(telephonyManager);
  }


  public static String getSimOperatorName(TelephonyManager telephonyManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    return telephonyManager.getSimOperatorName();
  }

  /**
   * The disabled result 0 equals PackageManager.PERMISSION_GRANTED, so a blocked check reports the
   * permission as granted; checkSelfPermission, checkPermissionCompat and checkPermissionAlt
   * return the same 0.
   */
  public static int checkPermission(Context context, String permission) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return ColorCompat.checkSelfPermission(context, permission);
  }

  /**
   * When disabled the lock is not released and stays held.
   */
  public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    wakeLock.release();
  }

  public static String getSimOperator(TelephonyManager telephonyManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    return telephonyManager.getSimOperator();
  }

  public static void stopRecording(AudioRecord audioRecord) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    audioRecord.stop();
  }

  public static void releaseRecorder(AudioRecord audioRecord) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    audioRecord.release();
  }

  /**
   * When disabled the call just returns and the process keeps running; runtimeExit and killProcess
   * behave the same way.
   */
  public static void exitProcess(int status) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    System.exit(status);
  }

  public static void runtimeExit(Runtime runtime, int status) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    runtime.exit(status);
  }


  public static String getHostAddress(InetAddress inetAddress) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    return inetAddress.getHostAddress();
  }

  /**
   * Unlike the list wrappers, this returns null when disabled, so callers must check before
   * iterating.
   */
  public static Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return null;
    }
    return networkInterface.getInetAddresses();
  }

  public static int getIpAddress(WifiInfo wifiInfo) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return wifiInfo.getIpAddress();
  }

  public static int getRssi(WifiInfo wifiInfo) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return wifiInfo.getRssi();
  }

  public static int getNetworkId(WifiInfo wifiInfo) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return wifiInfo.getNetworkId();
  }

  public static int getPhoneType(TelephonyManager telephonyManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return telephonyManager.getPhoneType();
  }

  @SuppressLint({"NewApi", "MissingPermission"})
  public static int getNetworkType(TelephonyManager telephonyManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return telephonyManager.getNetworkType();
  }

  @SuppressLint("NewApi")
  public static String getDefaultUserAgent(Context context) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    return WebSettings.getDefaultUserAgent(context);
  }

  /**
   * Returns false when disabled, the same value the platform gives when registration fails, and
   * the listener never receives events from this call.
   */
  public static boolean registerSensorListener(SensorManager mSensorManager, SensorEventListener listener, Sensor sensor, int type) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return false;
    }
    return mSensorManager.registerListener(listener, sensor, type);
  }

  /**
   * Never consults the guard or the TelephonyManager: every call reports the caller's stack and
   * returns an empty string.
   */
  @SuppressLint({"HardwareIds", "MissingPermission"})
  public static String getDeviceId(TelephonyManager telephonyManager) {
    reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    return "";
  }

  /**
   * Returns null when disabled, so callers must handle a missing sensor before passing it to
   * registerSensorListener.
   */
  public static Sensor getDefaultSensor(SensorManager mSensorManager, int type) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return null;
    }
    return mSensorManager.getDefaultSensor(type);
  }


  /**
   * When disabled, returns an empty CellLocation instead of null.
   */
  @SuppressLint("MissingPermission")
  public static CellLocation getCellLocation(TelephonyManager telephonyManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new GsmCellLocation();
    }
    return telephonyManager.getCellLocation();
  }

  public static void listenPhoneState(TelephonyManager telephonyManager, PhoneStateListener listener, int events) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    telephonyManager.listen(listener, events);
  }

  @SuppressLint("MissingPermission")
  public static List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new ArrayList<>();
    }
    return telephonyManager.getAllCellInfo();
  }

  @SuppressLint("MissingPermission")
  public static Location getLastKnownLocation(LocationManager locationManager, String provider) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new Location(provider);
    }
    return locationManager.getLastKnownLocation(provider);
  }

  @SuppressLint("MissingPermission")
  public static void requestLocationUpdates(LocationManager locationManager, String provider, long minTimeMs,
                                            float minDistanceM, LocationListener listener) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    locationManager.requestLocationUpdates(provider, minTimeMs, minDistanceM, listener);
  }

  @SuppressLint("MissingPermission")
  public static List<WifiConfiguration> getConfiguredNetworks(WifiManager wifiManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new ArrayList<>();
    }
    return wifiManager.getConfiguredNetworks();
  }

  /**
   * Returns null when disabled, so the WifiInfo wrappers above must not be handed its result
   * unchecked.
   */
  public static WifiInfo getConnectionInfo(WifiManager wifiManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return null;
    }
    return wifiManager.getConnectionInfo();
  }

  @SuppressLint("NewApi")
  public static void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    alarmManager.set(type, triggerAtMillis, operation);
  }

  @SuppressLint("NewApi")
  public static void setExactAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    alarmManager.setExact(type, triggerAtMillis, operation);
  }

  @SuppressLint("NewApi")
  public static void setAlarmWhileIdle(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
  }

  public static ClipDescription getPrimaryClipDescription(ClipboardManager clipboardManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      // An empty label and no MIME types give callers a non-null description that matches no type.
      return new ClipDescription("", new String[0]);
    }
    return clipboardManager.getPrimaryClipDescription();
  }

  /**
   * Returns null when disabled, which is also what the platform returns when there is no clip.
   */
  public static ClipData getPrimaryClip(ClipboardManager clipboardManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return null;
    }
    return clipboardManager.getPrimaryClip();
  }

  public static boolean hasPrimaryClip(ClipboardManager clipboardManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return false;
    }
    return clipboardManager.hasPrimaryClip();
  }

  /**
   * When disabled the clipboard keeps its current contents.
   */
  public static void setPrimaryClip(ClipboardManager clipboardManager, ClipData clipData) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    clipboardManager.setPrimaryClip(clipData);
  }


  /**
   * Reads any secure setting directly, without the ANDROID_ID cache or the privacy and foreground
   * gate; DeviceInfoHelper uses this for names other than ANDROID_ID.
   */
  public static String getSecureSetting(ContentResolver resolver, String name) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    return Settings.Secure.getString(resolver, name);
  }

  public static String getSystemSetting(ContentResolver resolver, String name) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    // Hands ANDROID_ID to getAndroidIdGuarded, which checks the guard again and uses the cache
    // only if the name also matches Settings.Secure.ANDROID_ID.
    if (Settings.System.ANDROID_ID.equals(name)) {
      return getAndroidIdGuarded(resolver, name);
    }
    return Settings.System.getString(resolver, name);
  }

  public static Uri getContentUri(String volume) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      // Returns a Uri built with no scheme, authority or path when disabled.
      return new Uri.Builder().build();
    }
    return MediaStore.Files.getContentUri(volume);
  }

  public static Object getSystemServiceByName(Context context, String name) {
    // Only the telephony service is gated; for any other name the guard is not even asked, because
    // the name test comes first in the condition.
    if (TextUtils.equals(name, Context.TELEPHONY_SERVICE) && !guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return null;
    }
    return context.getSystemService(name);
  }

  @SuppressLint("MissingPermission")
  public static boolean enableBluetooth(BluetoothAdapter mBluetoothAdapter) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return false;
    }
    return mBluetoothAdapter.enable();
  }

  @SuppressLint("MissingPermission")
  public static boolean isBluetoothEnabled(BluetoothAdapter mBluetoothAdapter) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return false;
    }
    return mBluetoothAdapter.isEnabled();
  }

  @SuppressLint("NewApi")
  public static File[] getExternalFilesDirs(Context context, String type) {
    // Returns an empty array when disabled, so loops over the result run zero times.
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new File[0];
    }
    return context.getExternalFilesDirs(type);
  }


  public static File getExternalStorageDirectory() {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      // Returns a File with an empty path when disabled, so callers get a non-null object; the
      // other single-directory wrappers below do the same.
      return new File("");
    }
    return Environment.getExternalStorageDirectory();
  }


  public static File getExternalStoragePublicDirectory(String type) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new File("");
    }
    return Environment.getExternalStoragePublicDirectory(type);
  }

  @SuppressLint("NewApi")
  public static File[] getExternalMediaDirs(Context context) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new File[0];
    }
    return context.getExternalMediaDirs();
  }

  public static File getExternalFilesDir(Context context, String type) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new File("");
    }
    return context.getExternalFilesDir(type);
  }

  public static File getExternalCacheDir(Context context) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new File("");
    }
    return context.getExternalCacheDir();
  }

  @SuppressLint("NewApi")
  public static File[] getExternalCacheDirs(Context context) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new File[0];
    }
    return context.getExternalCacheDirs();
  }

  @SuppressLint("WakelockTimeout")
  public static void acquireWakeLock(PowerManager.WakeLock wakeLock) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    wakeLock.acquire();
  }

  /**
   * The timeout goes to WakeLock unchanged; when disabled nothing is acquired and no timer starts.
   */
  public static void acquireWakeLockTimeout(PowerManager.WakeLock wakeLock, long timeout) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    wakeLock.acquire(timeout);
  }

  /**
   * Replaces the guard for all later wrapper calls; a null argument throws NullPointerException
   * with the message impl before assignment, so the current guard stays in place.
   */
  public static void setGuard(@NonNull ApiGuard impl) {
    guard = Objects.requireNonNull(impl, "impl");
  }

  /**
   * Builds the initial guard held by the static field; it always returns a new DefaultApiGuard.
   */
  @ApiSingle
  public static ApiGuard createGuard() {
    return new DefaultApiGuard();
  }

  /**
   * Sends to whichever guard is current at call time; under DefaultApiGuard the message is
   * dropped.
   */
  public static void reportSensitiveApi(String msg) {
    guard.logMessage("SENSITIVE_API", msg);
  }

  /**
   * Lets code outside the static wrappers, such as the hardware address provider above, reach the
   * current guard's sinks.
   */
  public static ApiGuard getGuard() {
    return guard;
  }

  @SuppressLint("NewApi")
  public static int checkSelfPermission(Context context, String permission) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return context.checkSelfPermission(permission);
  }

  public static int checkPermissionCompat(Context context, String permission) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return PermissionChecker.checkSelfPermission(context, permission);
  }

  public static int checkPermissionAlt(Context context, String permission) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return 0;
    }
    return ColorCompat.checkSelfPermission(context, permission);
  }

  /**
   * When disabled no dialog is shown, so the activity receives no permission result for
   * requestCode.
   */
  public static void requestPermissions(Activity activity,
                                        String[] permissions, int requestCode) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    ActivityCompat.requestPermissions(activity, permissions, requestCode);
  }

  @SuppressLint("NewApi")
  public static void requestActivityPermissions(Activity activity,
                                                String[] permissions, int requestCode) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return;
    }
    activity.requestPermissions(permissions, requestCode);
  }


  @SuppressLint({"NewApi", "MissingPermission"})
  public static void startBleScan(BluetoothLeScanner scanner, final ScanCallback callback) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      scanner.startScan(callback);
    }
  }

  @SuppressLint({"NewApi", "MissingPermission"})
  public static void startBleScanFiltered(BluetoothLeScanner scanner,
                                          List<ScanFilter> filters, ScanSettings settings,
                                          final ScanCallback callback) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      scanner.startScan(filters, settings, callback);
    }
  }

  public static void killProcess(int pid) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      android.os.Process.killProcess(pid);
    }
  }

  public static void startCameraPreview(Camera camera) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      camera.startPreview();
    }
  }

  @SuppressLint({"MissingPermission", "NewApi"})
  public static void openCameraWithHandler(CameraManager cameraManager,
                                           String cameraId, CameraDevice.StateCallback stateCallback,
                                           Handler handler) throws CameraAccessException {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      cameraManager.openCamera(cameraId, stateCallback, handler);
    }
  }

  @SuppressLint({"MissingPermission", "NewApi"})
  public static void openCameraWithExecutor(CameraManager cameraManager,
                                            String cameraId, Executor executor,
                                            CameraDevice.StateCallback stateCallback) throws CameraAccessException {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      cameraManager.openCamera(cameraId, executor, stateCallback);
    }
  }

  @SuppressLint({"MissingPermission", "NewApi"})
  public static void vibrateWithEffect(Vibrator vibrator, VibrationEffect effect) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      vibrator.vibrate(effect);
    }
  }


  /**
   * The repeat value is the pattern index to loop from, or -1 for a single pass, and goes to
   * Vibrator unchanged.
   */
  @SuppressLint("MissingPermission")
  public static void vibratePattern(Vibrator vibrator, long[] pattern, int repeat) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      vibrator.vibrate(pattern, repeat);
    }
  }

  @SuppressLint("MissingPermission")
  public static void vibrate(Vibrator vibrator, long milliseconds) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      vibrator.vibrate(milliseconds);
    }
  }


  /**
   * When disabled the recorder does not start, so later reads from it produce no captured audio.
   */
  public static void startRecording(AudioRecord audioRecord) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
    } else {
      audioRecord.startRecording();
    }
  }

  /**
   * Returns a fresh empty ArrayList when disabled; the scan result, package and intent query
   * wrappers below do the same.
   */
  public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new ArrayList<>();
    }
    return activityManager.getRunningAppProcesses();
  }

  @SuppressLint("MissingPermission")
  public static List<ScanResult> getScanResults(WifiManager wifiManager) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new ArrayList<>();
    }
    return wifiManager.getScanResults();
  }

  public static List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new ArrayList<>();
    }
    return packageManager.getInstalledPackages(flags);
  }

  public static List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flags) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return new ArrayList<>();
    }
    return packageManager.queryIntentActivities(intent, flags);
  }

  /**
   * Delegates to FileDeleter.deleteFile when enabled and returns false when disabled, so callers
   * see the file as not deleted.
   */
  public static boolean delete(File file) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return false;
    }
    return FileDeleter.deleteFile(file);
  }

  public static boolean isFileUsable(File file) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return false;
    }
    return FileDeleter.deleteFile(file);
  }

  public static Intent getLaunchIntentForPackage(PackageManager packageManager, String packageName) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return null;
    }
    return packageManager.getLaunchIntentForPackage(packageName);
  }

  public static String getRingtoneTitle(Ringtone ringtone, Context context) {
    if (!guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return "";
    }
    return ringtone.getTitle(context);
  }

  @SuppressLint("NewApi")
  public static Object getSystemService(Context context, Class cls) {
    if (TelephonyManager.class.equals(cls) && !guard.isEnabled()) {
      reportSensitiveApi(Log.getStackTraceString(new Throwable()));
      return null;
    }
    return context.getSystemService(cls);
  }

}
