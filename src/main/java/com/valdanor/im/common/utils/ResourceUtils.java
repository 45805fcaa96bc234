package com.valdanor.im.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.valdanor.im.doraemon.Doraemon;

/**
 * Reads the app's resources through the application context that Doraemon holds.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static Resources resources() {
        return Doraemon.getContext().getResources();
    }

    public static String getString(@StringRes int resId) {
        return resources().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return resources().getString(resId, formatArgs);
    }

    public static String format(@StringRes int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static String[] getStringArray(@ArrayRes int resId) {
        return resources().getStringArray(resId);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(Doraemon.getContext(), resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(Doraemon.getContext(), resId);
    }

    public static float getDimenPxVal(@DimenRes int resId) {
        return resources().getDimension(resId);
    }
}
