/*
 * Supplies the hosts and URLs that the network layer talks to. Each URL getter has a built-in
 * default and passes it to getRemoteHost, which asks a content provider through HtjBridge, using
 * the getter's own name. A String the provider returns under "host" replaces the default. The host
 * and IP lists choose between a test set and a production set on KttAppInfo.isTestServer(). The
 * remaining helpers check whether a host, URL or API path belongs to these sets.
 */
package com.valdanor.kuaituantuan.network;

import android.os.Bundle;
import android.text.TextUtils;

import app.info.KttAppInfo;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.bridge.HtjBridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HttpConfig {
   public static String getDemetonUrl() {
    String value = "https://metrics.shop.example/cmt/j.webp";
    return getRemoteHost("getDemetonUrl", value);
  }

  public static String getEventUrl() {
    String defaultUrl = "https://track.group.example/t.gif";
    return getRemoteHost("getEventUrl", defaultUrl);
  }

  public static String[] getIpList() {
    if (KttAppInfo.isTestServer()) {
      return new String[] {"203.0.113.1"};
    } else {
      return new String[] {"203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5"};
    }
  }

  /**
   * The system property ktt.api.host, where set, replaces the default API host (a server on this
   * machine, for local runs and tests).
   */
  public static String getHost() {
    String defaultUrl = System.getProperty("ktt.api.host", "https://gateway.shop.example");
    return getRemoteHost("getHost", defaultUrl);
  }

  public static String getKttHost() {
    String defaultUrl = "https://web.shop.example/";
    return getRemoteHost("getKttHost", defaultUrl);
  }

  public static String[] getHostArray() {
    if (KttAppInfo.isTestServer()) {
      return new String[] {"gateway.test.example", "mobile.test.example"};
    } else {
      return new String[] {"gateway.shop.example", "app.group.example"};
    }
  }

  public static String getMmrUrl() {
    String defaultUrl = "https://metrics.shop.example/mmr.gif";
    return getRemoteHost("getMmrUrl", defaultUrl);
  }

  public static String getRemoteHost(String urlName, String defaultValue) {
    try {
      // Falls back to defaultValue when the bridge is not ready, the provider returns null, "host"
      // is missing or not a String, or anything throws. urlName is the provider call's method
      // argument, so getRemoteHost("getEventUrl", d) calls method "getEventUrl".
      if (!HtjBridge.isReady()) {
        return defaultValue;
      }
      Bundle bundle = AppContextHolder.getContext().getContentResolver().call(HtjBridge.bridgeUri, urlName, null, null);
      if (bundle == null) {
        Log.i("HttpConfig", "getRemoteHost get null.");
        return defaultValue;
      }
      Serializable object = bundle.getSerializable("host");
      if (object instanceof String) {
        Log.i("HttpConfig", "getRemoteHost data is" + object);
        return String.class.cast(object);
      }
    } catch (Exception exception) {
      Log.printErrorStackTrace("HttpConfig", "getRemoteHost", exception);
    }
    return defaultValue;
  }

  public static int getRegionCode() {
    return 23;
  }

  public static String getTargetDomain() {
    // Reads the same ktt.api.host property and default as getHost but asks the provider under its
    // own name, so the two can differ; NetDebugManager uses this value as its mock host.
    String defaultUrl = System.getProperty("ktt.api.host", "https://gateway.shop.example");
    return getRemoteHost("getTargetDomain", defaultUrl);
  }


  public static int getConfigVersion() {
    return 1;
  }

  public static boolean isKnownHost(String host) {
    if (TextUtils.isEmpty(host)) {
      return false;
    }
    // Matches the exact host string against the current test or production array, so a host
    // carrying a port or written in another case does not match.
    return getHostList().contains(host);
  }

  public static boolean isHttpUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    return url.startsWith("http://") || url.startsWith("https://");
  }

  public static boolean isKttPath(String apiPath) {
    if (TextUtils.isEmpty(apiPath)) {
      return false;
    }
    List<String> prefixes = getKttPathPrefixes();
    for (String prefix : prefixes) {
      if (apiPath.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  public static List<String> getKttPathPrefixes() {
    // A new list is built on each call, so a caller that changes it does not affect later calls.
    return new ArrayList<String>() {
      {
        add("/api/ktt");
      }
    };
  }

  public static List<String> getHostList() {
    return Arrays.asList(getHostArray());
  }
}
