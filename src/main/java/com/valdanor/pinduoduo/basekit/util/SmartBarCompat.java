package com.valdanor.pinduoduo.basekit.util;

import android.app.Activity;
import android.os.Build;

public class SmartBarCompat {
    /**
     * 标识该meizu设备是否有物理虚拟键
     */
    public static boolean smartBarPresent = detectSmartBar();

    /**
     * 检测当前设备是否有物理虚拟键：魅族设备，或 Build 存在 hasSmartBar 方法
     */
    public static boolean detectSmartBar() {
        boolean meizuPhone = isMeizuDevice();
        try {
            // getMethod throws instead of returning null, so "!= null" is true whenever the method
            // exists. Any exception falls back to the manufacturer check. The result is computed
            // once, at class init.
            return Build.class.getMethod("hasSmartBar") != null || meizuPhone;
        } catch (Exception e) {
            // Nothing to do here!
        }
        return isMeizuDevice();
    }

    /**
     * 是否为魅族
     */
    public static boolean isMeizuDevice() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 检测当前设备是否有物理虚拟键
     * @return 存在虚拟键true, 不存在虚拟键返回false
     */
    public static boolean isSmartBarPresent() {
        return smartBarPresent;
    }

    /**
     * set status bar icons to a dark color
     * @param activity which contains the status bar
     * @param set whether to set to dark
     * @return whether the change was applied
     */
    public static boolean setDarkStatusBarIcon(Activity activity, boolean set) {
        return StatusBarUtil2.setDarkIcon(activity, set);
    }
}
