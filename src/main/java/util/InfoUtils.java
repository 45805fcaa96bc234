package util;

/**
 * Formatting of device info values for reports.
 */
public final class InfoUtils {

    private InfoUtils() {
    }

    /** A Wi-Fi SSID without the double quotes the system puts around UTF-8 names. */
    public static String formatSsid(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
