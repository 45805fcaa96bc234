package com.valdanor.im.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valdanor.im.doraemon.Doraemon;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics displayMetrics() {
        return Doraemon.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * displayMetrics().density + 0.5f);
    }

    /**
     * Width of the area the app may draw in, in pixels.
     */
    public static int getDisplayWidth() {
        return displayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return displayMetrics().heightPixels;
    }

    /**
     * Width of the whole screen, system bars included, in pixels.
     */
    public static int getScreenWidthPx() {
        return realSize().x;
    }

    public static int getScreenHeightPx() {
        return realSize().y;
    }

    private static Point realSize() {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) Doraemon.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics metrics = displayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }
}
