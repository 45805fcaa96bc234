/*
 * Reads device network state through the connectivity service and the list of local network
 * interfaces. getActiveNetwork is the one source for isNetworkConnected and getNetworkType, and
 * isWifi builds on getNetworkType. getLocalIpAddress separately scans the interfaces for the first
 * usable IPv4 or IPv6 address, using isSpecialAddress to skip wildcard, link-local and loopback
 * addresses. The class holds no state of its own.
 */
package papm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.core.PapmLog;
import apm.file.SensitiveApiGuard;
import apm.util.AppComponentLoader;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetUtils {

  /**
   * Returns null when the service is unavailable or when getActiveNetworkInfo throws; the failure
   * is logged rather than propagated, so callers treat both cases like having no network.
   */
  @SuppressLint("MissingPermission")
  @SuppressWarnings("deprecation")
  public static NetworkInfo getActiveNetwork() {
    ConnectivityManager cm = (ConnectivityManager) AppComponentLoader.createComponent(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return null;
    }

    NetworkInfo networkInfo = null;

    try {
      networkInfo = cm.getActiveNetworkInfo();
    } catch (Throwable e) {
      PapmLog.logExceptionDetail("Papm.NetUtils", "getActiveNetworkInfo error!", e);
    }

    return networkInfo;
  }

  /**
   * Check if a network is connected.
   */
  @SuppressWarnings("deprecation")
  @SuppressLint("MissingPermission")
  public static boolean isNetworkConnected() {
    NetworkInfo networkInfo = getActiveNetwork();
    // A null network counts as disconnected.
    return networkInfo != null ? networkInfo.isConnected() : false;
  }

  /**
   * Returns the host address of the first IPv6 address when v6 is true, else of the first IPv4
   * one, skipping special addresses; returns null if none is found or if listing interfaces throws
   * SocketException, and logs the time taken in both cases.
   */
  @Nullable
  public static String getLocalIpAddress(boolean v6) {
    long now = System.currentTimeMillis();
    String ipAddr = null;
    InetAddress localAddress = null;

    try {
      // The label lets the inner loop leave both loops on the first match, so interface order
      // decides which address wins.
      the_out: for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
          interfaces != null && interfaces.hasMoreElements();) {
        NetworkInterface networkInterface = interfaces.nextElement();

        for (Enumeration<InetAddress> addresses = SensitiveApiGuard.getInetAddresses(networkInterface);
            addresses != null && addresses.hasMoreElements();) {
          InetAddress address = addresses.nextElement();

          // && binds tighter than ||, so this reads as (v6 and IPv6) or (not v6 and IPv4).
          if (v6 && address instanceof Inet6Address || !v6 && address instanceof Inet4Address) {
            if (!isSpecialAddress(address)) {
              localAddress = address;
              break the_out;
            }
          }
        }
      }

      if (localAddress != null) {
        ipAddr = SensitiveApiGuard.getHostAddress(localAddress);
        // strip the IPv6 scope id
        int i = ipAddr.indexOf('%');
        // The check i > 0 leaves a string starting with '%' unchanged; for a host address such as
        // x%wlan0 only x is kept.
        if (i > 0) {
          ipAddr = ipAddr.substring(0, i);
        }
      }

      PapmLog.logVerbose("Papm.NetUtils", String.format("getLocalIPAddress cost:%d, v6:%s ipAddr:%s",
              System.currentTimeMillis() - now, v6, ipAddr));

      return ipAddr;
    } catch (SocketException e) {
      PapmLog.logVerbose("Papm.NetUtils", String.format("getNetworkInterfaces cost:%d e:%s",
              System.currentTimeMillis() - now,
              e.toString()));
      return null;
    }
  }

  /**
   * Get a network's type: NON_NETWORK | WIFI | a known APN name from the extra info
   * (uninet | uniwap | 3gwap | 3gnet | cmwap | cmnet | ctwap | ctnet | LTE) | MOBILE
   */
  @SuppressLint("MissingPermission")
  public static String getNetworkType() {
    NetworkInfo networkInfo = getActiveNetwork();

    // Checked in order: no network, then Wi-Fi, then a case-insensitive match of the extra info
    // against the known names, each returned in the spelling shown here; an unmatched or null
    // extra info falls through to MOBILE.
    if (networkInfo == null) {
      return "NON_NETWORK";
    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      return "WIFI";
    } else if (SensitiveApiGuard.getNetworkExtraInfo(networkInfo) != null) {
      if ("uninet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "uninet";
      } else if ("uniwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "uniwap";
      } else if ("3gwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "3gwap";
      } else if ("3gnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "3gnet";
      } else if ("cmwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "cmwap";
      } else if ("cmnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "cmnet";
      } else if ("ctwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "ctwap";
      } else if ("ctnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "ctnet";
      } else if ("LTE".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
        return "LTE";
      }
    }
    return "MOBILE";
  }

  /**
   * True only when the active network's type is Wi-Fi, because getNetworkType returns WIFI in no
   * other case.
   */
  public static boolean isWifi() {
    return "WIFI".equals(getNetworkType());
  }

  public static boolean isSpecialAddress(@NonNull InetAddress address) {
    return address.isAnyLocalAddress() || address.isLinkLocalAddress() || address.isLoopbackAddress();
  }
}
