/*
 * Manages the input-method component through the component manager. It compares the local version
 * with a given latest version, triggers background fetches of the newest component, and resolves
 * the component directory with a fallback path. It can also restart the app by scheduling an alarm
 * for the daemon service and then exiting the process.
 */
package app.inputmethod;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ProcessUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.ktt.ktt.DaemonService;
import com.valdanor.kuaituantuan.common.utils.CoroutineJavaUtil;
import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.arch.vita.VitaManager;

import apm.file.SensitiveApiGuard;

import java.io.File;
import java.util.Collections;

public class InputMethodVitaUtils {
  private static final String INPUT_METHOD_COMPONENT_ID = "com.valdanor.kuaituantuan.android.inputmethod";

  /**
   * @param latestVersion 组件最新版本
   * @return boolean 键盘是否版本变更需要更新
   */
  public static boolean isVersionChanged(String latestVersion) {
    // TextUtils.equals is null-safe, so a null latest version and a null local version count as
    // unchanged, while null against any string counts as changed.
    String localVersion = getComponentVersion2();
    return !TextUtils.equals(latestVersion, localVersion);
  }

  public static void scheduleRestart(Context context, long delayMs) {
    // 延迟后，执行守护进程自启
    final String packageName = context.getPackageName();
    Intent intent = new Intent(context, DaemonService.class);
    // The request code comes from the package name, so repeated calls target the same
    // PendingIntent. FLAG_CANCEL_CURRENT then replaces any earlier pending restart instead of
    // adding a second one.
    int requestCode = packageName.hashCode();
    PendingIntent pendingIntent = PendingIntent.getService(context, requestCode,
            intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager mAlarmManager = (AlarmManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ALARM_SERVICE);
    // The RTC alarm type uses wall-clock time, so the trigger time is now plus the delay. With a
    // delay of 3000 ms, the service starts about three seconds after the call. The alarm must be
    // set before exitApp kills the process, or nothing would bring the app back.
    long triggerAtTime = System.currentTimeMillis() + delayMs;
    SensitiveApiGuard.setAlarm(mAlarmManager, AlarmManager.RTC,
            triggerAtTime, pendingIntent);

    // 退出app，杀进程重启
    exitApp(context);
  }

  public static void exitApp(Context context) {
    ProcessUtils.exitApp(context, Collections.emptyList());
  }

  public static String fetchComponentVersion() {
    String version = VitaManager.get().getComponentVersion(INPUT_METHOD_COMPONENT_ID);
    PLog.i("Input.VitaUtils", "getComponentVersion : " + version);
    // The fetch runs on a background worker, so the returned version is the one installed before
    // the fetch. A newer version shows up only in later calls.
    CoroutineJavaUtil.scheduleWorker(() -> fetchComponent(INPUT_METHOD_COMPONENT_ID));
    PLog.i("Input.VitaUtils", "component dir : " + VitaManager.get().getComponentDir(INPUT_METHOD_COMPONENT_ID));
    return version;
  }

  public static String getComponentVersion2() {
    return VitaManager.get().getComponentVersion(INPUT_METHOD_COMPONENT_ID);
  }

  public static String getComponentDir2() {
    String componentDir = VitaManager.get().getComponentDir(INPUT_METHOD_COMPONENT_ID);
    PLog.i("Input.VitaUtils", "getComponentDir : " + componentDir);

    // An empty or null directory from the component manager falls back to a fixed path under the
    // app's files directory.
    if (TextUtils.isEmpty(componentDir)) {
      String localPath = "/data/user/0/com.valdanor.kuaituantuan/files/.components/inputmethod";
      componentDir = localPath;
    }
    File file = new File(componentDir);
    boolean pathExists = file.exists();
    boolean pathIsDirectory = file.isDirectory();
    // Whether it came from the manager or from the fallback, a path that is missing or is not a
    // directory becomes "". Callers therefore get either an existing directory or the empty
    // string, never null.
    if (!pathExists || !pathIsDirectory) {
      componentDir = "";
    }
    return componentDir;
  }

  public static void fetchComponent(String vitaKey) {
    // Requests the latest build of just this one component. The listener only logs the outcome and
    // error message, so a failed fetch has no other effect here.
    VitaManager.get().fetchLatestComps(Collections.singletonList(vitaKey), new IFetcherListener() {
      @Override
      public void onFetchEnd(@NonNull String component, @NonNull UpdateResult updateResult, @Nullable String errorMsg) {
        Log.i("Input.VitaUtils", "Component onFetchEnd, res:%s, errorMsg:%s", updateResult, errorMsg);
      }
    }, true);
  }
}
