/*
 * Uses reflection on framework internals to detect a translucent or floating activity with a fixed
 * orientation on Android 8.0 and to clear that orientation. Each reflective step catches its own
 * failure, logs it, and falls back to false or leaves the activity unchanged.
 */
package com.valdanor.pinduoduo.tiny.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.valdanor.core.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;

public class OreoUtils {
    /**
     * Example: a device on API 26 with target 28 gives true, and a device on API 27 gives false;
     * without an application context the result is false.
     */
    public static boolean isOreoTargetSdk() {
        Context context = AppContextHolder.getContext();
        if (null == context) {
            return false;
        } else {
            return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                    && context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.O;
        }
    }

    /**
     * Calls the hidden static ActivityInfo.isFixedOrientation; if it is missing or throws, the
     * orientation counts as not fixed.
     */
    public static boolean isFixedOrientationCompat(int screenOrientation) {
        boolean isFixed = false;
        try {
            Method method = ActivityInfo.class.getMethod("isFixedOrientation", int.class);
            method.setAccessible(true);
            isFixed = (boolean) method.invoke(null, screenOrientation);
        } catch (Throwable thr) {
            Logger.i(TAG, "isFixOrientation: " + thr);
        }
        return isFixed;
    }

    /**
     * Resolves the activity's theme against the internal Window styleable array and passes the
     * result to the hidden ActivityInfo.isTranslucentOrFloating.
     */
    public static boolean isTranslucentActivity(Activity activity) {
        boolean isTranslucent = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] R_Styleable_Window = (int[]) windowField.get(null);
            TypedArray typedArray = activity.obtainStyledAttributes(R_Styleable_Window);
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            isTranslucent = (boolean) isTranslucentOrFloating.invoke(null, typedArray);
            typedArray.recycle();
        } catch (Throwable thr) {
            Logger.i(TAG, "isTranslucentOrFloating: " + thr);
        }
        return isTranslucent;
    }

    /**
     * Edits the activity's own ActivityInfo, read from the private mActivityInfo field: a fixed
     * orientation becomes SCREEN_ORIENTATION_UNSPECIFIED, and a non-fixed one is left alone.
     */
    public static void fixOrientationForOreo(Activity activity) {
        try {
            final Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo) activityInfo.get(activity);
            if (isFixedOrientationCompat(info.screenOrientation)) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception e) {
            Logger.i(TAG, "changeOrientation " + e);
        }
    }

    private static final String TAG = "Pdd.OreoUtils";
}
