/*
 * Reads screen size in pixels: width from the context's resource display metrics, height from the
 * default display's real metrics through a window manager fetched via SensitiveApiGuard.
 */
package app.image3;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import apm.file.SensitiveApiGuard;

public class ScreenUtils2 {

    public static DisplayMetrics getDisplayMetrics3(Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics3(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) SensitiveApiGuard.getSystemServiceByName(context, Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        } else {
            // With no window manager the width is returned in place of the height.
            return getScreenWidth(context);
        }
    }

}
