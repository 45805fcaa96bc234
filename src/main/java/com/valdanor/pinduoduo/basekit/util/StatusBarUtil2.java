/*
 * Switches status bar icons between dark and light using members looked up by reflection once, in
 * the static initializer. These are a setStatusBarDarkIcon(boolean) method on Activity, the
 * statusBarColor field of WindowManager.LayoutParams and the View constant
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. setDarkIcon prefers the Activity method; when it is absent, it
 * sets or clears the light flag on the decor view and makes the status bar transparent. A failed
 * lookup leaves its holder null or 0, which turns the dependent step into a no-op.
 */
package com.valdanor.pinduoduo.basekit.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Utility class for managing the status bar.
 * <p>
 * This class provides methods to set flag for light status bar.
 * <p>
 * Use the {@link #setLightStatusBar(Window, boolean)}, {@link #setDarkIcon(Activity, boolean)} in activity
 */
public class StatusBarUtil2 {
    public static Method darkIconIntMethod = null;
    public static Method darkIconBoolMethod = null;
    /**
     * Stays 0 if the View constant is missing, so applyLightStatusBarFlag then leaves visibility
     * unchanged.
     */
    public static int lightStatusBarFlag = 0;

    public static Field statusBarColorField = null;

    static {
        try {
            darkIconIntMethod = Activity.class.getMethod("setStatusBarDarkIcon", int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            darkIconBoolMethod = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            Field field = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
            // A static constant, hence the null receiver.
            lightStatusBarFlag = field.getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setStatusBarColor(Window window, int color) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (statusBarColorField != null) {
            try {
                int oldColor = statusBarColorField.getInt(params);
                // Writing only on change avoids a needless setAttributes on the window.
                if (oldColor != color) {
                    statusBarColorField.set(params, color);
                    window.setAttributes(params);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void applyLightStatusBarFlag(View rootView, boolean dark) {
        int oldVis = rootView.getSystemUiVisibility();

        int newVis = oldVis;
        // Example: with flag F, true gives oldVis | F and false gives oldVis & ~F; every other
        // visibility bit is kept.
        if (dark) {
            newVis |= lightStatusBarFlag;
        } else {
            newVis &= ~lightStatusBarFlag;
        }
        if (newVis != oldVis) {
            rootView.setSystemUiVisibility(newVis);
        }
    }

    public static void setLightStatusBar(Window window, boolean dark) {
        View decorView = window.getDecorView();
        if (decorView != null) {
            applyLightStatusBarFlag(decorView, dark);
            // The status bar colour is reset to transparent on each call, whatever the value of
            // dark.
            setStatusBarColor(window, Color.TRANSPARENT);
        }
    }

    /**
     * 设置深色状态栏图标
     *
     * @param dark     深色值
     * @param fallback 用灯光模式回退
     * @return true 表示设置成功，false 表示设置失败
     */
    public static boolean setDarkIconWithFallback(Activity activity, boolean dark, boolean fallback) {
        if (darkIconBoolMethod != null) {
            try {
                // If invoking throws, control drops to return false; the light-flag fallback is
                // not tried in that case.
                darkIconBoolMethod.invoke(activity, dark);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fallback) {
            // fallback to the light status bar flag
            setLightStatusBar(activity.getWindow(), dark);
            // Reports success once the fallback ran, without checking that lightStatusBarFlag or
            // statusBarColorField were found.
            return true;
        }
        return false;
    }

    /**
     * 设置深色状态栏图标
     *
     * @param dark 深色值
     * @return true 表示设置成功，false 表示设置失败
     */
    public static boolean setDarkIcon(Activity activity, boolean dark) {
        return setDarkIconWithFallback(activity, dark, true);
    }
}
