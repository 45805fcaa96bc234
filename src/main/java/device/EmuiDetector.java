/*
 * Reads the system property ro.build.hw_emui_api_level by reflection on the hidden
 * SystemProperties class and reports whether it parses to a positive integer.
 */
package device;

import java.lang.reflect.Method;

public class EmuiDetector {
    public static boolean isEmui() {
        int hwEmuiApiLevel = 0;
        try {
            Class clsLong = Class.forName("android.os.SystemProperties");
            Method method = clsLong.getDeclaredMethod("get", String.class);
            String ret = (String) method.invoke(clsLong, "ro.build.hw_emui_api_level");
            hwEmuiApiLevel = Integer.parseInt(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing, empty or non-numeric property leaves the level at 0, so any failure gives
        // false.
        return hwEmuiApiLevel > 0;
    }

}
