/*
 * Reads wifi and connectivity state through SensitiveApiGuard wrappers, taking the app context
 * from Doraemon. It tells whether wifi, mobile or any network is up and finds the connected wifi's
 * name and BSSID, falling back to the saved network configuration. It also checks that name or a
 * URL host against a fixed set of names and domain suffixes, and gathers the BSSIDs of nearby
 * networks whose names start with "corp". Hosts can be pinged through the system ping command or
 * resolved to IP addresses. Several methods fall back to placeholders such as "", a default MAC or
 * false when wifi state is missing.
 */
package com.valdanor.im.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import java.net.InetAddress;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import apm.file.SensitiveApiGuard;

public class NetworkUtils {
    private static final String TAG = "common.NetworkUtils";
    /**
     * SSID text reported in place of a real name; getConnectingWifiName then looks the name up in
     * the saved configurations.
     */
    private static final String WIFI_SSID_NONE = "<unknown ssid>";
    /**
     * Entries keep their surrounding double quotes, so they match only names returned in quoted
     * form, compared case-insensitively.
     */
    private static final String[] PDD_WIFI_NAME = {
            "\"CORP-STAFF-5G\"",
            "\"CORP-STAFF\"",
            "\"CORP-TEST-SPECIAL\""
    };
    /**
     * Placeholder BSSIDs returned when the real one cannot be read.
     */
    private static final List<String> DEFAULT_WIFI_MAC_LIST = Arrays.asList(
            "02:00:00:00:00:01",
            "02:00:00:00:00:02",
            "02:00:00:00:00:03",
            "02:00:00:00:00:04"
    );

    private static String getDefaultValidMac() {
        // A new Random is built on each call, so repeated calls may return different entries.
        Random random = new Random();
        int index = random.nextInt(DEFAULT_WIFI_MAC_LIST.size());
        String mac = DEFAULT_WIFI_MAC_LIST.get(index);

        Log.i(TAG, "default mac: %s", mac);
        return mac;
    }

    /**
     * Check if the net is the company wifi
     */
    public static boolean isConnectedPddWifi() {
        String currWifi = getConnectingWifiName();
        Log.i(TAG, "curr wifi: " + currWifi);

        // Covers both "" when wifi is not connected and null when connection info is missing.
        if (TextUtils.isEmpty(currWifi)) {
            return false;
        }

        for (String wifi : PDD_WIFI_NAME) {
            if (currWifi.equalsIgnoreCase(wifi)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the device has mobile connection
     *
     * @see android.Manifest.permission#ACCESS_NETWORK_STATE
     */
    public static boolean isMobileConnected(Context ctx) {
        ConnectivityManager connMgr =
                (ConnectivityManager) SensitiveApiGuard.getSystemServiceByName(ctx, Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();

        // Only a fully connected mobile network counts; a connecting one does not, unlike in
        // isNetworkAvailable.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The result is never null or empty, because each failure path falls back to a random
     * placeholder entry.
     */
    public static String getConnectingWifiMac() {
        if (!isWifiConnected()) {
            return getDefaultValidMac();
        }

        Context context = Doraemon.getContext().getApplicationContext();
        WifiManager mgr = (WifiManager) SensitiveApiGuard.getSystemServiceByName(context, Context.WIFI_SERVICE);
        WifiInfo wifiInfo = SensitiveApiGuard.getConnectionInfo(mgr);

        if (wifiInfo == null) {
            return getDefaultValidMac();
        }

        String mac = SensitiveApiGuard.getBssid(wifiInfo);
        // A BSSID that is empty or has no colons is replaced by the BSSID of the saved
        // configuration with the same network id; if none matches, the original value stays.
        if (TextUtils.isEmpty(mac) || !mac.contains(":")) {
            int id = SensitiveApiGuard.getNetworkId(wifiInfo);
            List<WifiConfiguration> configurations = SensitiveApiGuard.getConfiguredNetworks(mgr);
            for (WifiConfiguration wifiConfiguration : configurations) {
                if (wifiConfiguration.networkId == id) {
                    mac = wifiConfiguration.BSSID;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(mac)) {
            return getDefaultValidMac();
        }
        return mac;
    }

    /**
     * Returns "" when wifi is not connected but null when connection info is missing, so callers
     * must handle both.
     */
    public static String getConnectingWifiName() {
        if (!isWifiConnected()) {
            return "";
        }

        Context context = Doraemon.getContext().getApplicationContext();
        WifiManager mgr = (WifiManager) SensitiveApiGuard.getSystemServiceByName(context, Context.WIFI_SERVICE);
        WifiInfo wifiInfo = SensitiveApiGuard.getConnectionInfo(mgr);

        if (wifiInfo == null) {
            return null;
        }

        String name = SensitiveApiGuard.getSsid(wifiInfo);
        // If no saved configuration has this network id, "<unknown ssid>" itself is returned.
        if (WIFI_SSID_NONE.equals(name)) {
            int id = SensitiveApiGuard.getNetworkId(wifiInfo);
            List<WifiConfiguration> configurations = SensitiveApiGuard.getConfiguredNetworks(mgr);
            for (WifiConfiguration wifiConfiguration : configurations) {
                if (wifiConfiguration.networkId == id) {
                    name = wifiConfiguration.SSID;
                    break;
                }
            }
        }

        return name;
    }

    @Nullable
    public static List<String> getWifiMacs() {
        String currentMac = getConnectingWifiMac();

        Context context = Doraemon.getContext().getApplicationContext();
        WifiManager mgr = (WifiManager) SensitiveApiGuard.getSystemServiceByName(context, Context.WIFI_SERVICE);
        List<ScanResult> scanResults = SensitiveApiGuard.getScanResults(mgr);
        if (CollectionUtils.isEmpty(scanResults)) {
            Log.i(TAG, "scan wifi list is empty");
            // Arrays.asList gives a fixed-size list, so callers cannot add to this single-element
            // result.
            return Arrays.asList(currentMac);
        }

        // Keyed by SSID, so access points sharing one name keep only the last BSSID seen; two
        // "CORP-STAFF" scan entries yield one BSSID.
        Map<String, String> macMap = new HashMap<>();
        for (ScanResult scanResult : scanResults) {
            String name = scanResult.SSID;
            if (!TextUtils.isEmpty(name) && name.toLowerCase().startsWith("corp")) {
                macMap.put(name, scanResult.BSSID);
            }
        }
        List<String> macList = new ArrayList<>(macMap.values());
        if (CollectionUtils.isEmpty(macList)) {
            Log.i(TAG, "valid wifi list is empty");
            return Arrays.asList(currentMac);
        }

        // The current MAC is appended last, and it is a random placeholder when wifi is not
        // connected.
        if (!macList.contains(currentMac)) {
            macList.add(currentMac);
        }

        return macList;
    }

    /**
     * Check if the device has wifi connection
     *
     * @see android.Manifest.permission#ACCESS_NETWORK_STATE
     */
    public static boolean isWifiConnected() {
        Context context = Doraemon.getContext().getApplicationContext();
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) SensitiveApiGuard.getSystemServiceByName(context, Context.WIFI_SERVICE);
        // Requires the wifi radio to be fully enabled and the wifi network to be connected.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info.isConnected();
        }
        return false;
    }

    /**
     * @return true - 能ping通  false - 不能ping 通
     * @throws InvalidParameterException 参数无效时
     */
    public static boolean canPing(String host, int count, int timeoutSecond) throws InvalidParameterException {
        // This joined string serves only the error message; the command itself runs from the
        // argument array below.
        String cmd = "ping -c " + count + " -w " + timeoutSecond + " " + host;

        String result = null;

        // Validation runs before any process starts.
        if (count <= 0 || timeoutSecond <= 0 || TextUtils.isEmpty(host)) {
            throw new InvalidParameterException("Invalid ping cmd: " + cmd);
        }

        Process p = null;
        try {
            // host is passed as a single argument so it cannot add further options
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count),
                    "-w", String.valueOf(timeoutSecond), host});
            // Blocks until ping exits; only exit status 0 counts as reachable.
            int status = p.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            }
            result = "failed";
            return false;
        } catch (Exception ex) {
            // An exec failure or an interruption while waiting also reports false.
            result = ex.toString();
            return false;
        } finally {
            Log.i(TAG, "result: " + result);
            if (p != null) {
                // The process is destroyed on every path, after the outcome is logged.
                p.destroy();
            }
        }
    }

    public static boolean canPing(String host) {
        // Sends one packet with a 5-second deadline.
        return canPing(host, 1, 5);
    }

    private static boolean canPing() {
        return canPing("www.corp.example");
    }

    /**
     * @return 是否存在网络连接，即是否存在 wifi/cmwap/cmnet
     * @see android.Manifest.permission#ACCESS_NETWORK_STATE
     */
    @Deprecated
    public static boolean hasNetwork() {
        return isNetworkAvailable();
    }

    /**
     * Check if there is any connectivity
     *
     * @see android.Manifest.permission#ACCESS_NETWORK_STATE
     */
    public static boolean isNetworkAvailable() {
        Context context = Doraemon.getContext();
        ConnectivityManager cm = (ConnectivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // A network that is still connecting counts as available.
        final boolean ret = info != null && info.isConnectedOrConnecting();

        Log.i(TAG, "isNetworkAvailable: %b", ret);
        return ret;
    }

    /**
     * 判断当前url的host是否属于内部域名
     *
     * @param url 当前连接
     */
    public static boolean isPddInnerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isInner = false;
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost(); // 结果不包含端口
            Log.d(TAG, "web url host: %s", host);
            // A URL with no scheme and no "//", such as "im.corp.example/a", parses with no host
            // and returns false.
            if (host != null) {
                if (host.endsWith(".corp.example") ||
                        host.endsWith(".office.example")) {
                    isInner = true;
                }
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "isPddInnerUrl", e);
        }
        return isInner;
    }

    @WorkerThread
    public static String[] parseHostGetIPAddress(String host) {
        String[] result = null;
        try {
            // The DNS lookup blocks, hence the worker-thread marker; an unresolvable host throws
            // and yields null rather than an empty array.
            InetAddress[] addressList = InetAddress.getAllByName(host);
            if (addressList != null && addressList.length > 0) {
                result = new String[addressList.length];
                for (int i = 0; i < addressList.length; ++i) {
                    result[i] = SensitiveApiGuard.getHostAddress(addressList[i]);
                }
            }
        } catch (Exception ex) {
            Log.printErrorStackTrace(TAG, "parseHostGetIPAddress", ex);
            result = null;
        }

        return result;
    }
}
