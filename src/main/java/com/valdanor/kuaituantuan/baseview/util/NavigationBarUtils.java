/*
 * Paints a window's system navigation bar in one solid color.
 */
package com.valdanor.kuaituantuan.baseview.util;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class NavigationBarUtils {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void applyNavigationBarColor(@NonNull Window window, @ColorInt int color) {
        // Without this flag the window does not draw system bar backgrounds, so the color set next
        // would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }
}
