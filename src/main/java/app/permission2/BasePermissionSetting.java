/*
 * Opens Android settings screens by building Intents and passing them to startActivityInternal,
 * which first checks that some activity resolves, then launches it in a new task and returns
 * false, rather than throwing, when nothing matches or the launch fails. Several entry points
 * chain fallbacks and stop at the first launch that returns true. A public static list shared by
 * every instance and subclass records which SettingType values isSettingSupported accepts without
 * a special case, and removeSupportedSetting narrows it for all of them. Recent apps are shown
 * through the status bar service via reflection first, then through an explicit activity Intent.
 * Subclasses override single forwarders and inherit the rest.
 */
package app.permission2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import app.intent.ActivityResolver;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.permission.settings.PermissionType;
import com.valdanor.kuaituantuan.permission.settings.PermissionUtils;
import com.valdanor.kuaituantuan.permission.settings.SettingType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 用原生的方式进行权限设置转发。
 * 可作为默认实现。
 *
 */
public class BasePermissionSetting implements PermissionSetting{

    private static final String TAG = "NativePermissionSetting";
    /**
     * One list for the whole process: a type found here makes isSettingSupported return true
     * before any special case runs, in this class and in every subclass that calls super.
     */
    public static List<SettingType> supportedSettings = new ArrayList<>();

    static {
        supportedSettings.add(SettingType.HOMEPAGE);
        supportedSettings.add(SettingType.NOTIFICATION_SETTING);
        supportedSettings.add(SettingType.AUTO_START);
        supportedSettings.add(SettingType.BACKGROUND_RUN_SETTING);
        supportedSettings.add(SettingType.APP_DETAIL);
        supportedSettings.add(SettingType.WIFI_SETTING);
        supportedSettings.add(SettingType.NOTIFICATION_LISTENER);
        supportedSettings.add(SettingType.APP_PERMISSION_MANAGE);
    }

    @Override
    public String getPermissionLabel(PermissionType type) {
        // An empty string means no label for this type; subclasses return localized labels for the
        // types they know.
        return "";
    }

    @Override
    public String getGifUrl(PermissionType permissionType) {
        return "";
    }

    @Override
    public boolean isSupported(Context context) {
        // Reports every device as supported, so this class can serve as the fallback for any
        // device.
        return true;
    }

    @Override
    public void forwardSystemSetting(Context context) {
        Intent intent = new Intent();
        // Settings.ACTION_SETTINGS, the general settings page; it is also the last step of the
        // forwardNotificationSetting chain.
        intent.setAction("android.settings.SETTINGS");
        PLog.i(TAG, "forwardSystemSetting");
        startActivityInternal(context, intent);
    }

    @Override
    public void forwardNotificationSetting(Context context) {
        // Each step returns true only when its Intent resolved and started, so the first screen
        // that opens ends the chain; any Throwable from a step is logged and not passed to the
        // caller.
        try {
            if (forwardAppNotificationSetting(context)) {return;}
            if (forwardAllAppNotificationSetting(context)) {return;}
            if (forwardSystemNotificationSetting(context)) {return;}
            forwardSystemSetting(context);
        } catch (Throwable e) {
            PLog.e(TAG, "forwardNotificationSetting error", e);
        }
    }

    @Override
    public boolean isSettingSupported(Context context, SettingType settingType) {
        if (settingType == null) {
            return false;
        }
        // The list lookup runs before the special cases, so adding SECURITY_CENTER_APP to the list
        // would override the false below.
        if (supportedSettings.contains(settingType)) {
            return true;
        }
        // False here because forwardSecurityCenter in this class never opens anything; subclasses
        // that implement it override this check.
        if (settingType == SettingType.SECURITY_CENTER_APP) {
            return false;
        }
        if (settingType == SettingType.RECENT_APP) {
            // True if either path used by showRecentApp could work: the reflective status bar call
            // or a resolvable recents activity.
            return isRecentAppReflectionSupported() || getRecentAppIntent(context) != null;
        }
        if (settingType == SettingType.BATTERY_OPTIMIZATIONS_IGNORE){
            // Reported as supported although it is not in the shared list.
            return true;
        }
        return false;
    }

    /**
     * The list is static, so removal changes the answer of every instance and subclass, not just
     * one.
     */
    public static void removeSupportedSetting(SettingType settingType) {
        supportedSettings.remove(settingType);
    }

    @Override
    public void forwardWifiSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.WIFI_SETTINGS");
        PLog.i(TAG, "forwardWifiSetting");
        startActivityInternal(context, intent);
    }

    @Override
    public void forwardAppDetail(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package: URI holding this app's own package name picks its detail page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        PLog.i(TAG, "forwardAppDetailActivity ");
        startActivityInternal(context, intent);
    }

    @Override
    public void forwardAppPermissionManage(Context context) {
        // 默认转发到应用详情
        forwardAppDetail(context);
    }

    @Override
    public boolean forwardSecurityCenter(Context context) {
        // Returns false so callers can try another screen.
        PLog.w(TAG, "forwardSecurityCenter not support");
        return false;
    }

    @Override
    public boolean forwardNotificationListenerSetting(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        PLog.i(TAG, "forwardNotificationListenerSetting");
        // Returns whether the screen actually launched.
        return startActivityInternal(context, intent);
    }

    @Override
    public void forwardBackgroundRunSetting(Context context) {
        // 默认转发到应用详情
        PLog.i(TAG, "forwardBackgroundRunSetting forward to app detail");
        forwardAppDetail(context);
    }
    @Override
    public boolean forwardAutoStartSetting(Context context) {
        PLog.e(TAG, "forwardAutoStartSetting not support");
        return false;
    }

    @Override
    public void showRecentApp(Context context) {
        // Reflection is tried first; when it fails, getRecentAppIntent may return null, and
        // showRecentAppWithIntent then logs and does nothing.
        if (showRecentAppByReflection()) {
            return;
        }
        Intent intent = getRecentAppIntent(context);
        showRecentAppWithIntent(context, intent);
    }

    public void showPermissionGuide(Context context) {
        PermissionUtils.showPermissionGuide(context);
    }

    public boolean forwardAllAppNotificationSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.ALL_APPS_NOTIFICATION_SETTINGS");
        PLog.i(TAG, "forwardSystemNotificationSetting ");
        return startActivityInternal(context, intent);
    }

    @RequiresApi(21)
    public boolean forwardAppNotificationSetting(Context context) {
        PLog.i(TAG, "forwardAppNotificationSetting");
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        // The package is sent under both the app_package/app_uid pair and the EXTRA_APP_PACKAGE
        // key, so the page can find the app whichever key it reads.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        PLog.i(TAG, "forwardAppNotificationSetting ");
        return startActivityInternal(context, intent);
    }

    public boolean forwardSystemNotificationSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.NOTIFICATION_SETTINGS");
        PLog.i(TAG, "forwardSystemNotificationSetting ");
        return startActivityInternal(context, intent);
    }

    public Intent getRecentAppIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.recents.RecentsActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Resolved ahead of time so that a null return means the recents activity is unavailable,
        // which isSettingSupported relies on.
        if (!ActivityResolver.hasMatchingActivity(context, intent)) {
            PLog.e(TAG, "getRecentAppIntent cannot find activity match intent(%s)", intent);
            return null;
        }
        return intent;
    }

    public boolean isRecentAppReflectionSupported() {
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            // Fetches the hidden ServiceManager's status bar binder; its interface descriptor
            // names an interface class, which is then loaded by name. A missing binder or class
            // throws and ends in the catch with false.
            IBinder binder = (IBinder) serviceManagerClass.getMethod("getService", String.class).invoke(serviceManagerClass, "statusbar");
            Class<?> statusBarClass = Class.forName(binder.getInterfaceDescriptor());
            Method toggleRecentApps = statusBarClass.getMethod("toggleRecentApps");
            if (toggleRecentApps == null) {
                return false;
            }
            // Only probes for the method; nothing is invoked here.
            toggleRecentApps.setAccessible(true);
            return true;
        } catch (Throwable e) {
            PLog.e(TAG, "isShowRecentlyAppByReflectSupported error", e);
            return false;
        }
    }

    public boolean showRecentAppByReflection() {
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            IBinder binder = (IBinder) serviceManagerClass.getMethod("getService", String.class).invoke(serviceManagerClass, "statusbar");
            Class<?> statusBarClass = Class.forName(binder.getInterfaceDescriptor());
            // Takes the first nested class of the interface and calls its asInterface to turn the
            // binder into a callable proxy; any failure on the way is caught and gives false.
            Object statusBarManagerInstance = statusBarClass.getClasses()[0].getMethod("asInterface", IBinder.class).invoke(null, binder);
            Method showRecentAppMethod = statusBarClass.getMethod("toggleRecentApps");
            showRecentAppMethod.setAccessible(true);
            showRecentAppMethod.invoke(statusBarManagerInstance);
            return true;
        } catch (Throwable e) {
            PLog.e(TAG, "showRecentlyAppByReflect error", e);
            return false;
        }
    }

    public boolean showRecentAppWithIntent(Context context, Intent intent) {
        if (intent == null) {
            PLog.w(TAG, "showRecentlyAppWithIntent intent == null");
            return false;
        }
        PLog.i(TAG, "showRecentlyAppWithIntent");
        return startActivityInternal(context, intent);
    }

    public boolean startActivityInternal(Context context, Intent intent) {
        // Checking resolution first turns a missing target into a false return instead of an
        // ActivityNotFoundException.
        if (!ActivityResolver.hasMatchingActivity(context, intent)) {
            PLog.e(TAG, "startActivityInternal cannot find activity match intent(%s)", intent);
            return false;
        }
        try {
            // The flags are added to the caller's own Intent; NEW_TASK lets the launch work from a
            // non-Activity context. Any Exception thrown by startActivity gives false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intent);
            PLog.i(TAG, "startActivityInternal success");
        } catch (Exception e) {
            PLog.e(TAG, "startActivityInternal error", e);
            return false;
        }
        return true;
    }

}
