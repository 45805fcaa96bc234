package iputil;

import java.util.regex.Pattern;

/**
 * Recognises literal IPv4 and IPv6 addresses (no name lookup).
 */
public final class IpAddressUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6_CHARS = Pattern.compile("^[0-9a-fA-F:.]+$");

    private IpAddressUtils() {
    }

    public static boolean isIpv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * A literal IPv6 address, optionally with an embedded IPv4 tail (e.g. ::ffff:1.2.3.4) or a zone
     * id (fe80::1%wlan0).
     */
    public static boolean isIpv6(String ip) {
        if (ip == null || ip.indexOf(':') < 0) {
            return false;
        }
        String address = ip;
        int zone = address.indexOf('%');
        if (zone > 0) {
            address = address.substring(0, zone);
        }
        if (!IPV6_CHARS.matcher(address).matches() || address.indexOf(":::") >= 0) {
            return false;
        }
        int doubleColon = address.indexOf("::");
        if (doubleColon >= 0 && address.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        String[] groups = address.split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            if (group.isEmpty()) {
                continue;
            }
            if (group.indexOf('.') >= 0) {
                if (i != groups.length - 1 || !isIpv4(group)) {
                    return false;
                }
                count += 2;
            } else if (group.length() > 4) {
                return false;
            } else {
                count++;
            }
        }
        return doubleColon >= 0 ? count < 8 : count == 8;
    }

    /**
     * An IPv6 literal as it appears in a URL host, with or without the square brackets.
     */
    public static boolean isIpv6Literal(String host) {
        if (host == null) {
            return false;
        }
        String address = host;
        if (address.startsWith("[") && address.endsWith("]")) {
            address = address.substring(1, address.length() - 1);
        }
        return isIpv6(address);
    }

    public static boolean isValidIp(String ip) {
        return isIpv4(ip) || isIpv6(ip);
    }

    public static boolean isIpAddress(String host) {
        return isIpv4(host) || isIpv6Literal(host);
    }
}
