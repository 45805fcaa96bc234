package app.ui2;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;

import apm.file.SensitiveApiGuard;

import java.lang.reflect.Field;

/**
 * Rescales a Resources object's display metrics so the shorter screen side always spans
 * designWidthDp dp, whatever the device density.
 */
public final class DisplayAdapter {
    /**
     * 适配的设计图宽度
     */
    public static float designWidthDp = 375f;

    /**
     * compactDensity为转化的密度
     */
    public static float compactDensity = -1f;
    public static float dpWidth;
    public static float dpHeight;
    public static int densityDpi;
    public static float systemDensity;
    public static int systemDensityDpi;

    /**
     * MIUI 资源对象中的 mTmpMetrics 字段
     */
    public static Field tmpMetricsField;

    /**
     * 缓存的屏幕尺寸
     */
    public static int minSizePixels;
    public static int maxSizePixels;
    public static int widthPixels;
    public static int heightPixels;

    public static int statusBarHeight = -1;

    /**
     * 修正resource的density值。
     *
     * @param resource 要修正的资源对象
     */
    public static void adapt(Resources resource) {
        if (resource == null) {
            throw new IllegalArgumentException("resource could not be null");
        }

        DisplayMetrics metrics = getMetrics(resource);
        if (metrics == null) {
            return;
        }
        // compactDensity starts at -1, so the first call always adapts; later calls skip metrics
        // that already hold the adapted density.
        if (compactDensity > 0 && compactDensity == metrics.density) {
            return;
        }
        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();
        // Captured only on the first call; later calls keep these values.
        if (systemDensity == 0) {
            systemDensity = systemMetrics.density;
            systemDensityDpi = systemMetrics.densityDpi;
        }
        // Screen size is read once and cached. Without an application the call returns with
        // metrics untouched.
        if (heightPixels == 0 || widthPixels == 0) {
            Application app = AppContextHolder.getApplication();
            if (app == null) {
                return;
            }
            WindowManager wm = (WindowManager) SensitiveApiGuard.getSystemServiceByName(app, "window");
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            widthPixels = size.x;
            heightPixels = size.y;
        }
        metrics.widthPixels = widthPixels;
        metrics.heightPixels = heightPixels;

        Logger2.log("UIAdapter", "width height " + metrics.widthPixels + "x" + metrics.heightPixels
            + " system dp size " + resource.getConfiguration().screenWidthDp + "x"
            + resource.getConfiguration().screenHeightDp + "system density "
            + systemMetrics.density);
        //计算密度

        minSizePixels = Math.min(metrics.widthPixels, metrics.heightPixels);
        maxSizePixels = Math.max(metrics.widthPixels, metrics.heightPixels);
        // Example: 1080x2340 px gives 1080 / 375 = 2.88, densityDpi (int) 460.8 = 460, dpWidth
        // 375, dpHeight 812.5.
        compactDensity = minSizePixels * 1.0F / designWidthDp;

        //修改metrics值
        metrics.density = compactDensity;
        densityDpi = metrics.densityDpi = (int) (160 * compactDensity);
        // scaledDensity equals density, so sp sizes scale like dp and ignore the user's font
        // scale.
        metrics.scaledDensity = compactDensity;
        // xdpi and ydpi take the truncated integer dpi, not the fractional one.
        metrics.xdpi = densityDpi;
        metrics.ydpi = densityDpi;

        dpWidth = minSizePixels / compactDensity;
        dpHeight = maxSizePixels / compactDensity;

        Logger2.log("UIAdapter", "compactDensity : " + compactDensity + " \nscaledDensity : " +
            metrics.scaledDensity + " \nwidth pixel : " + metrics.widthPixels + "\nprefer width dp : "
            + designWidthDp + ", dpi " + metrics.xdpi + "x" + metrics.ydpi);
    }

    /**
     * 获取Metrics对象。
     *
     * @param resource 资源对象
     * @return DisplayMetrics
     */
    public static DisplayMetrics getMetrics(Resources resource) {
        // Falls back to getDisplayMetrics when no reflected mTmpMetrics instance is available.
        DisplayMetrics metrics = getMiuiMetrics(resource);
        if (metrics == null) {
            return resource.getDisplayMetrics();
        }
        return metrics;
    }

    public static boolean miuiChecked = false;

    /**
     * 当前手机是MIUI，则返回其mTmpMetrics实例，以便修改
     *
     * @param resource 资源对象
     * @return DisplayMetrics
     */
    public static DisplayMetrics getMiuiMetrics(Resources resource) {
        // Class-name check and field lookup run only once, for whichever Resources instance
        // arrives first; every branch sets miuiChecked, so later calls reuse tmpMetricsField or
        // return null.
        if (!miuiChecked) {
            boolean isMiui = false;
            String resName = resource.getClass().getSimpleName();
            if ("MiuiResources".equals(resName) || "XResources".equals(resName)) {
                isMiui = true;
                Logger2.log("UIAdapter", "is miui ");
            }
            if (isMiui) {
                try {
                    tmpMetricsField = Resources.class.getDeclaredField("mTmpMetrics");
                    tmpMetricsField.setAccessible(true);
                    miuiChecked = true;
                    return (DisplayMetrics) tmpMetricsField.get(resource);
                } catch (Exception e) {
                    Logger2.log("UIAdapter", "no field of mTmpMetrics in resources.");
                    miuiChecked = true;
                    return null;
                }
            } else {
                miuiChecked = true;
                return null;
            }
        } else {
            if (tmpMetricsField == null) {
                return null;
            }
            try {
                return (DisplayMetrics) tmpMetricsField.get(resource);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 获取状态栏高度。
     *
     * @return 状态栏所占的像素值
     */
    public static int getStatusBarHeight() {
        // Only a positive height is cached; if the dimen is not found this returns -1 and looks it
        // up again on the next call.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        int resId = AppContextHolder.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = AppContextHolder.getApplication().getResources()
                .getDimensionPixelSize(resId);
        }
        return statusBarHeight;
    }

    /**
     * 按当前适配密度将dp值转换为px像素的整数值（四舍五入）。
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(float dpValue) {
        final float scale = getCompactDensity();
        // Adding 0.5 before truncation rounds non-negative results: 10 dp at 2.88 gives 29 px.
        // Before adapt runs the density is -1, so results are negative.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dpToPxFloat(float dpValue) {
        final float scale = getCompactDensity();
        return dpValue * scale;
    }

    /**
     * 获取当前的适配密度
     */
    public static float getCompactDensity() {
        return compactDensity;
    }

    /**
     * Both sizes stay 0 until adapt has computed them.
     */
    public static int getMaxSize() {
        return maxSizePixels;
    }

    public static int getMinSize() {
        return minSizePixels;
    }
}
