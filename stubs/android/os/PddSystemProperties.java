/*
 * Stand-in for the ROM helper android.os.PddSystemProperties, which no registry serves: system
 * properties read through the framework's android.os.SystemProperties.
 */
package android.os;

public final class PddSystemProperties {

    private PddSystemProperties() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
