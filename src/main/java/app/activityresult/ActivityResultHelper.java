/*
 * Routes activity results and permission results back to per-request callbacks. getInstance keeps
 * one helper per Context in static maps, so the host must send its result calls to that same
 * helper and call remove when done. startActivityForResult2 and requestPermissions each draw a
 * random unused 16-bit code, store the callback under it and launch. The matching on* method looks
 * the code up, deletes it and runs the callback once, while registered ActivityResultListeners see
 * each activity result first and may consume it.
 */
package app.activityresult;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import apm.file.SensitiveApiGuard;

public class ActivityResultHelper {

  public static final HashMap<Context, ActivityResultHelper> instancesByContext =
      new HashMap<>();
  public static final HashMap<Activity, ActivityResultHelper> instancesByActivity =
      new HashMap<>();

  /**
   * An Activity gets a helper that holds it weakly. Any other Context gets a helper with no
   * activity, whose start and request methods then return without doing anything. Entries stay in
   * the maps until remove is called.
   */
  public static ActivityResultHelper getInstance(Context context) {
    if (context instanceof Activity) {
      if (!instancesByActivity.containsKey(context)) {
        instancesByActivity.put((Activity) context, new ActivityResultHelper((Activity) context));
      }
      return instancesByActivity.get(context);
    } else {
      if (!instancesByContext.containsKey(context)) {
        instancesByContext.put(context, new ActivityResultHelper(null));
      }
      return instancesByContext.get(context);
    }
  }

  /**
   * Clears both maps, so the caller does not need to know which map holds the context.
   */
  public static void remove(Context context) {
    instancesByActivity.remove(context);
    instancesByContext.remove(context);
  }

  public interface ResultCallback {
  }

  public interface PermissionCallback extends ResultCallback {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults);
  }

  public interface ActivityResultListener extends ResultCallback {
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
  }

  public final WeakReference<Activity> activityRef;
  public final SparseArray<ActivityResultCallback> activityCallbacks = new SparseArray<>();
  public final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();
  public final Set<ActivityResultListener> resultListeners =
      Collections.newSetFromMap(new ConcurrentHashMap<>());
  public final Random random;

  public ActivityResultHelper(Activity activity) {
    activityRef = new WeakReference<>(activity);
    random = new Random();
  }

  /**
   * A listener returning true ends handling here, and the callback stored for that code is then
   * neither run nor deleted. Listener order follows the concurrent set and is not fixed.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (ActivityResultListener activityResultListener : resultListeners) {
      if (activityResultListener.handleActivityResult(requestCode, resultCode, data)) {
        return;
      }
    }
    final ResultCallback resultCallback = activityCallbacks.get(requestCode);
    // Deleted before the call, so each stored callback fires at most once.
    activityCallbacks.delete(requestCode);
    if (resultCallback != null) {
      ((ActivityResultCallback) resultCallback).onActivityResult(resultCode, data);
    }
  }

  /**
   * Hands a permission result to the callback registered for its code, once; unknown codes are
   * ignored.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    final PermissionCallback permissionCallback = permissionCallbacks.get(requestCode);
    permissionCallbacks.delete(requestCode);
    if (permissionCallback != null) {
      permissionCallback.onRequestPermissionsResult(permissions, grantResults);
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public void requestPermissions(String[] permissions, PermissionCallback permissionCallback) {
    // The Activity may already have been collected; in that case nothing is registered and the
    // callback never fires.
    if (activityRef.get() == null) return;
    int requestCode = generateRequestCode(permissionCallbacks);
    // Stored before the request goes out, so the result can find it.
    permissionCallbacks.put(requestCode, permissionCallback);
    SensitiveApiGuard.requestActivityPermissions(activityRef.get(), permissions, requestCode);
  }

  public interface ActivityResultCallback extends ResultCallback {
    void onActivityResult(int resultCode, Intent data);
  }

  public void startActivityForResult2(Intent intent, ActivityResultCallback resultCallback) {
    if (activityRef.get() == null) return;
    int requestCode = generateRequestCode(activityCallbacks);
    activityCallbacks.put(requestCode, resultCallback);
    activityRef.get().startActivityForResult(intent, requestCode);
  }

  /**
   * 生成唯一标识符
   *
   * @param map 当前标志与回调的map
   * @return 唯一标志位
   */
  public final int generateRequestCode(SparseArray map) {
    while (true) {
      // Redraws until the code is not already a key in this map. Codes are checked per map, so a
      // permission request and an activity request may share a value.
      int code = randomCode();
      if (map.get(code) != null) continue;
      return code;
    }
  }

  /**
   * 与0xFFFF相与，只保留低16位，保证结果是个非负的16位数
   *
   * @return 16位以内的随机码
   */
  public final int randomCode() {
    // nextInt yields 0..0x7FFFFFFD, so after adding one the value is 1..0x7FFFFFFE. Masking keeps
    // the low 16 bits and gives 0..65535; for example 70000 becomes 4464 and 0x10000 becomes 0.
    return (random.nextInt(0x7FFFFFFE) + 1) & 0xFFFF;
  }
}
