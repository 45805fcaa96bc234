/*
 * Controls status bar color, icon contrast and translucency for an Activity's window. Colors can
 * be darkened by an alpha value before being set, and the blended result is opaque for any
 * non-zero alpha. The light and dark icon modes set the standard system UI visibility flags. They
 * also try two vendor-specific window flags by reflection, and failures are silently ignored where
 * those flags are absent. Translucent mode makes the status bar transparent and marks the
 * content's child ViewGroups to fit system windows.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.ui2.FragmentContainerIds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    public static final int statusBarDarkColor = FragmentContainerIds.statusBarDark;
    public static final int statusBarLightColor = FragmentContainerIds.statusBarLight;

    /**
     * 设置状态栏颜色，并带透明度
     *
     * @param color         颜色
     * @param statusBarAlpha 透明度值
     */
    public static void setStatusBarColorAlpha(Activity activity, @ColorInt int color, @IntRange(from = 0, to = 255) int statusBarAlpha) {
        // Replaces all system UI visibility flags instead of adding to them, and always turns on
        // dark status bar icons with the full-screen layout.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on and FLAG_TRANSLUCENT_STATUS off for
        // setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // For non-zero alpha the blended color is opaque, so statusBarAlpha darkens the color
        // rather than making the bar see-through.
        activity.getWindow().setStatusBarColor(StatusBarUtils.blendColorAlpha(color, statusBarAlpha));
    }


    /**
     * 将状态栏字体设置为白色
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setStatusBarLightMode(Activity activity) {
        // 小米
        setMiuiStatusBarDarkMode(activity, false);
        // 魅族
        setMeizuStatusBarDarkMode(activity, false);
        // Setting only the full-screen layout flag drops LIGHT_STATUS_BAR, which gives light
        // icons.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 将状态栏字体设置为黑色
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setStatusBarDarkMode(Activity activity) {
        // 小米
        setMiuiStatusBarDarkMode(activity, true);
        // 魅族
        setMeizuStatusBarDarkMode(activity, true);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 小米MIUI设置状态栏是否为深色模式
     *
     * @param darkmode 是否为深色模式
     */
    public static void setMiuiStatusBarDarkMode(@NonNull Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // Every reflective lookup throws where these classes or members do not exist; the
            // catch then makes the method a no-op.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkmode) {
                // The second argument is the flag in both branches; the first is the flag to turn
                // the mode on, or 0 to turn it off.
                extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//黑色字体
            } else {
                extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * 设置魅族状态栏是否为深色模式
     *
     * @param darkmode 是否为深色模式
     */
    public static void setMeizuStatusBarDarkMode(@NonNull Activity activity, boolean darkmode) {
        try {

            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Both fields are looked up on the platform LayoutParams class; where absent,
            // getDeclaredField throws and the catch skips the rest.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, hence the null instance; meizuFlags is an instance
            // field read from lp.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkmode) {
                // Only this bit changes; the other bits of the value are kept.
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // setAttributes pushes the modified params back so the window applies them.
            activity.getWindow().setAttributes(lp);
        } catch (Exception ignored) {
        }
    }


    public static void setChildViewsFitsSystemWindows(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0, count = content.getChildCount(); i < count; i++) {
            View childView = content.getChildAt(i);
            // Only direct ViewGroup children are changed; fitsSystemWindows pads them by the
            // system bar insets and clipToPadding keeps their drawing inside that padding.
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }


    public static void setFullScreenTranslucent(Activity activity) {
        // The status bar is made transparent first, then the direct content children are padded
        // clear of it.
        setTranslucentStatusBarFlags(activity);
        setChildViewsFitsSystemWindows(activity);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBarFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The navigation bar is made translucent through the flag, while the status bar gets a
        // transparent color instead.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }


    public static int blendColorAlpha(@ColorInt int color, int alpha) {

        // Alpha 0 returns the input unchanged, including its own alpha byte, while every other
        // alpha forces full opacity.
        if (alpha == 0) {
            return color;
        }

        // Each channel is scaled toward black by 1 - alpha/255 and rounded; e.g. alpha 112 gives
        // ratio about 0.561, so red 200 becomes (int)(112.2+0.5)=112, and alpha 255 gives black.
        float ratio = 1.0f - ((float) alpha / 255);
        int r = (int) ((color >> 16 & 0xff) * ratio + 0.5);
        int g = (int) ((color >> 8 & 0xff) * ratio + 0.5);
        int b = (int) ((color & 0xff) * ratio + 0.5);
        // 结果颜色始终不透明
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }


    public static void setStatusBarColor2(Activity activity, @ColorInt int color) {
        // The fixed alpha 112 scales each channel to about 56% of its value, as traced in
        // blendColorAlpha.
        StatusBarUtils.setStatusBarColorAlpha(activity,  color, 112);
    }
}
