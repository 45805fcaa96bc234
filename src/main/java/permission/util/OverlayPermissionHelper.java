/*
 * Answers whether the app may draw overlays and opens the overlay settings page. On vivo/BBK
 * devices below Android O, the vendor float-window mode must also be 0.
 */
package permission.util;

import android.content.Context;
import android.os.Build;

import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

/**
 * 检查是否获取悬浮窗权限，适配vivo
 */
public class OverlayPermissionHelper {

    /**
     * vivo 低版本系统还需查询系统的悬浮窗开关
     *
     * @return true=已有悬浮窗权限
     */
    public static boolean hasOverlayPermission(Context context) {
        boolean overlayEnabled = OverlaySettingsHelper.checkOverlay(context);
        int apiLevel = Build.VERSION.SDK_INT;
        if (RomOsUtil.isVivoOrBbk() && apiLevel < Build.VERSION_CODES.O) {
            // Mode 0 counts as allowed. The query's default on a null context, a missing row or an
            // error is 1, which reads as denied.
            return VivoFloatWindowQuery.getFloatWindowMode(context) == 0 && overlayEnabled;
        }
        return overlayEnabled;
    }


    /**
     * 请求悬浮窗权限
     */
    public static void requestOverlayPermission(Context context) {
        OverlaySettingsHelper.openOverlaySettings(context);
    }

}
