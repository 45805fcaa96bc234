/*
 * Reports display size, system bar heights and screen on/lock state, and converts between dp, sp
 * and pixels. Size readers without a Context read the application's display metrics on every call.
 * The V2 readers cache the first width and height they read and, when that value is 0 and an A/B
 * flag allows it, retry from the Activity window. Screen state starts out read from PowerManager
 * and KeyguardManager, and the first such query schedules a receiver registration 10 seconds
 * later; from then on screenStatus, kept current by that receiver, is consulted instead of the
 * services.
 */
package com.valdanor.pinduoduo.basekit.util;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PddActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import app.AppContext;
import apm.file.SensitiveApiGuard;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

public class ScreenUtil {
    /**
     * Values stored in screenStatus and returned by getScreenState. SCREEN_ON means lit but still
     * locked, and SCREEN_USER_PRESENT means lit and unlocked.
     */
    public static final int SCREEN_ON = 0;
    public static final int SCREEN_OFF = 1;
    public static final int SCREEN_USER_PRESENT = 2;

    private static final String TAG = "ScreenUtil";
    /**
     * Null until the receiver sees its first broadcast. After that, isScreenOn, isScreenLocked and
     * getScreenState answer from this value alone.
     */
    private static Integer screenStatus = null;
    /**
     * Set before scheduling, so at most one registration is ever attempted, even if that attempt
     * is skipped or throws.
     */
    private static boolean hasListenScreenStatus = false;
    private static ScreenStatusReceiver mScreenStatusReceiver = new ScreenStatusReceiver();
    /**
     * -1 means not read yet. The V2 readers keep the first value they read, including 0, so later
     * size changes reach them only through the zero retry.
     */
    private static int displayWidth = -1;
    private static int displayHight = -1;

    @Deprecated
    public static int getDisplayHeight() {
        // Reads the application's metrics on every call, with no caching.
        return getDisplayMetrics().heightPixels;
    }

    @Deprecated
    public static int getDisplayHeightV2(Context context) {
        if (displayHight == -1) {
            displayHight = getDisplayMetrics(context).heightPixels;
        }
        // A cached 0 is retried on every call while the flag holds. On API 30 and later the
        // window's current bounds are used; before that the decor view height is used, which stays
        // 0 if the decor view does not exist yet or has not been laid out.
        if (displayHight == 0 && isDealWithDisplayMetricsZero()) {
            try {
                // A non-Activity context has no window to measure, so the 0 is kept.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        displayHight = activity.getWindow().getWindowManager().getCurrentWindowMetrics().getBounds().height();
                    } else {
                        View decorView = activity.getWindow().peekDecorView();
                        if (decorView != null) {
                            displayHight = decorView.getHeight();
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.e(TAG, "getDisplayHeightV3 error " + e);
            }
            if (displayHight == 0) {
                Logger.e(TAG, "getDisplayHeightV3 error: height is 0!");
            }
        }
        return displayHight;
    }

    private static DisplayMetrics getDisplayMetrics() {
        Resources resources = PddActivityThread.getApplication().getResources();
        return resources.getDisplayMetrics();
    }

    @Deprecated
    public static int getDisplayWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * Same caching and zero retry as getDisplayHeightV2, applied to the width.
     */
    @Deprecated
    public static int getDisplayWidthV2(Context context) {
        if (displayWidth == -1) {
            displayWidth = getDisplayMetrics(context).widthPixels;
        }
        if (displayWidth == 0 && isDealWithDisplayMetricsZero()) {
            try {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        displayWidth = activity.getWindow().getWindowManager().getCurrentWindowMetrics().getBounds().width();
                    } else {
                        activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
                        View decorView = activity.getWindow().peekDecorView();
                        if (decorView != null) {
                            displayWidth = decorView.getWidth();
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.e(TAG, "getDisplayWidthV3 error " + e);
            }
            if (displayWidth == 0) {
                Logger.e(TAG, "getDisplayHeightV3 error: height is 0!");
            }
        }
        return displayWidth;
    }

    @RequiresApi(api = 17)
    public static int getFullScreenHeight(Activity activity) {
        // Without an Activity this falls back to the application metrics. With an Activity,
        // getRealMetrics reports the whole display, including areas taken by system bars.
        if (activity == null) {
            return getDisplayHeight();
        } else {
            DisplayMetrics realDm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDm);
            return realDm.heightPixels;
        }
    }

    @RequiresApi(api = 17)
    public static int getFullScreenWidth(Activity activity) {
        if (activity == null) {
            return getDisplayWidth();
        } else {
            DisplayMetrics realDm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDm);
            return realDm.widthPixels;
        }
    }

    public static int getNavBarHeight(Context context) {
        Context resultContext = null != context ? context : PddActivityThread.getApplication();
        Resources resources = resultContext.getResources();
        // Looks up the framework dimension by name. getIdentifier returns 0 when the name is
        // absent, which yields 0 here. The value is the configured size, whether or not a
        // navigation bar is currently shown.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static float getScreenHeight() {
        float height = getDisplayHeight();
        float width = getDisplayWidth();
        // Takes the longer side as the height, so the result does not depend on orientation.
        if (width > height) {
            height = width;
        }
        Application application = PddActivityThread.getApplication();
        float statusBarHeight = getStatusBarHeight(application);
        float navBarHeight = getNavBarHeight(application);
        String manufacturer = Build.MANUFACTURER;
        // Example with a 1080x2340 display, a 72px status bar and a 126px navigation bar. Other
        // devices get 2340 - 72 = 2268. A Meizu whose mz_smartbar_auto_hide setting is not 1 gets
        // 2268 - 126 = 2142.
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("meizu")) {
            if (Settings.System.getInt(PddActivityThread.getApplication().getContentResolver(), "mz_smartbar_auto_hide", 0) == 1) {
                return height - statusBarHeight;
            } else {
                return height - statusBarHeight - navBarHeight;
            }
        }
        return height - statusBarHeight;
    }

    public static int getScreenMax() {
        return Math.max(getDisplayWidth(), getDisplayHeight());
    }

    public static int getScreenMin() {
        return Math.min(getDisplayWidth(), getDisplayHeight());
    }

    public static int getScreenState() {
        // A known broadcast state is returned as is. Otherwise registration is scheduled and the
        // state is rebuilt from the two system-service checks.
        if (screenStatus != null) {
            return screenStatus;
        } else {
            tryRegistSreenStatus();
        }
        // Lit and locked maps to SCREEN_ON; lit and unlocked maps to SCREEN_USER_PRESENT.
        if (isScreenOn()) {
            return isScreenLocked() ? SCREEN_ON : SCREEN_USER_PRESENT;
        }
        return SCREEN_OFF;
    }

    public static int getStatusBarHeight(Context context) {
        Context resultContext = null != context ? context : PddActivityThread.getApplication();
        Resources resources = resultContext.getResources();
        // Same name lookup as getNavBarHeight, for the status bar dimension.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean isScreenLocked() {
        boolean ret = false;
        if (screenStatus != null) {
            // From the broadcast state, anything but USER_PRESENT counts as locked, so a screen
            // that was turned on but not yet unlocked reads as locked.
            return screenStatus != SCREEN_USER_PRESENT;
        } else {
            tryRegistSreenStatus();
        }
        try {
            // The service is fetched through SensitiveApiGuard.getSystemServiceByName. A null
            // service or any throwable leaves the answer false.
            KeyguardManager localKeyguardManager = (KeyguardManager) SensitiveApiGuard.getSystemServiceByName(PddActivityThread.getApplication(), Context.KEYGUARD_SERVICE);
            if (localKeyguardManager != null) {
                ret = localKeyguardManager.isKeyguardLocked();
            }
        } catch (Throwable e) {
            Logger.e(TAG, e);
        }
        return ret;
    }

    public static boolean isScreenOn() {
        boolean ret = false;
        if (screenStatus != null) {
            // SCREEN_ON and SCREEN_USER_PRESENT both count as on.
            return screenStatus != SCREEN_OFF;
        } else {
            tryRegistSreenStatus();
        }
        try {
            // A null service or any throwable leaves the answer false, so the screen is then
            // reported off.
            PowerManager pm = (PowerManager) SensitiveApiGuard.getSystemServiceByName(PddActivityThread.getApplication(), Context.POWER_SERVICE);
            if (pm != null) {
                ret = pm.isScreenOn();
            }
        } catch (Throwable e) {
            Logger.e(TAG, e);
        }
        return ret;
    }

    private static void tryRegistSreenStatus() {
        if (hasListenScreenStatus) {
            return;
        }
        hasListenScreenStatus = true;
        // Registration runs on the thread pool 10 seconds after the first state query, so queries
        // in between still go to the system services.
        ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.Tool, "ScreenUtil#tryRegistSreenStatus", () -> {
            tryRegistSreenStatusImpl();
        }, 10 * 1000L);
    }

    private static void tryRegistSreenStatusImpl() {
        // When this flow-control check returns true, the receiver is never registered. Because
        // hasListenScreenStatus is already set, registration is never tried again, so screenStatus
        // stays null and every query uses the system services.
        if (AbTest.instance().isFlowControl("ab_cache_screen_status_5880", true)) {
            Logger.i(TAG, "tryRegistSreenStatusImpl ab close");
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Registered on the app context rather than on any Activity.
            AppContext.getContext().registerReceiver(mScreenStatusReceiver, filter);
        } catch (Throwable e) {
            Logger.e(TAG, "registSreenStatusReceiver th:" + e);
        }
    }

    @Deprecated
    public static int getDisplayHeight(Context context) {
        // Reads fresh metrics on every call. Only a 0 with the flag on hands over to
        // getDisplayHeightV2, whose cache may then return a value read earlier.
        int height = getDisplayMetrics(context).heightPixels;
        if (height == 0 && isDealWithDisplayMetricsZero()) {
            return getDisplayHeightV2(context);
        }
        return height;
    }

    @Deprecated
    public static int getDisplayWidth(Context context) {
        int width = getDisplayMetrics(context).widthPixels;
        if (width == 0 && isDealWithDisplayMetricsZero()) {
            return getDisplayWidthV2(context);
        }
        return width;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = null;
        // A null context is logged and replaced by the application's resources instead of failing.
        if (context == null) {
            Logger.e(TAG, "getDisplayMetrics context is null");
            resources = PddActivityThread.getApplication().getResources();
        } else {
            resources = context.getResources();
        }
        return resources.getDisplayMetrics();
    }

    public static class ScreenStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.i(TAG, "ACTION_SCREEN_ON");
                screenStatus = SCREEN_ON;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Logger.i(TAG, "ACTION_SCREEN_OFF");
                screenStatus = SCREEN_OFF;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Logger.i(TAG, "ACTION_USER_PRESENT");
                screenStatus = SCREEN_USER_PRESENT;
            }
        }
    }

    public static int dip2px(float dipValue) {
        float density = getDisplayDensity();
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * density + 0.5f);
    }

    public static int getDialogWidth() {
        // 85% of the shorter side, truncated: 1080 * 0.85 = 918.
        return (int) (getScreenMin() * 0.85);
    }

    public static float getDisplayDensity() {
        // Density always comes from the application's resources, not from any Activity.
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.density;
    }

    @Deprecated
    public static int getDisplayHeightWithCache(@NonNull Context context) {
        return getDisplayHeightV2(context);
    }

    @Deprecated
    public static int getDisplayWidthWithCache(@NonNull Context context) {
        return getDisplayWidthV2(context);
    }

    private static boolean isDealWithDisplayMetricsZero() {
        // A/B switch that turns on the zero retry in the V2 readers and the hand-over to them from
        // the Context readers.
        return AbTest.instance().isFlowControl("screen_utils_deal_with_zero_width_6360", false);
    }

    public static int px2dip(float pxValue) {
        float density = getDisplayDensity();
        // For example, 100px at density 2.75 gives 36.36 + 0.5, truncated to 36.
        return (int) (pxValue / density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so sp conversions use this
        // context's value rather than plain density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
