/*
 * Redirects requests to a mock host when API mocking is turned on. applyMockHeaders first loads
 * the mock switch and mock user once through ensureInit. resolveMockUrl then swaps a listed host
 * for HttpConfig.getTargetDomain() and aligns the scheme with the server type, and the request is
 * rebuilt with mock headers. The mock state sits in static volatile fields that all callers share.
 */
package com.valdanor.kuaituantuan.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.info.KttAppInfo;
import com.valdanor.im.logger.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

public class NetDebugManager {
  public static volatile NetDebugManager instance;
  public static volatile boolean mockEnabled;
  public static volatile String doveUser;
  /**
   * Requests are redirected only when their host equals one of these strings exactly.
   */
  public static final List<String> mockHosts = new ArrayList<>(Arrays.asList("gateway.test.example", "gateway.shop.example"));

  public static NetDebugManager getInstance() {
    if (instance == null) {
      synchronized (NetDebugManager.class) {
        if (instance == null) {
          instance = new NetDebugManager();
        }
      }
    }
    return instance;
  }

  public final void ensureInit() {
    Log.i("NetDebugManager", "ensureInit");
    // doveUser doubles as the init flag: it becomes "" rather than null when no mock user is
    // configured, so every later call returns here without locking.
    if (doveUser != null) {
      return;
    }
    synchronized (NetDebugManager.class) {
      if (doveUser != null) {
        return;
      }
      mockEnabled = KttAppInfo.isApiMockEnabled();
      doveUser = KttAppInfo.getApiMockUser();
      if (doveUser == null) {
        doveUser = "";
      }
    }
  }

  /**
   * 开启dove mock时改写请求地址，并设置dove相关header
   */
  public Request applyMockHeaders(Request request) {
    ensureInit();
    if (!mockEnabled) {
      return request;
    }
    String requestUrl = request.url().toString();
    Pair<Boolean, String> urlPair = resolveMockUrl(requestUrl);
    boolean mocked = urlPair.first;
    // For a host not in mockHosts the original request is returned unchanged, and any scheme
    // switch made by resolveMockUrl is dropped with it.
    if (!mocked) {
      return request;
    }
    Request.Builder builder = request.newBuilder()
        .url(urlPair.second)
        .addHeader("pdd-mock", "enable");
    if (!TextUtils.isEmpty(doveUser)) {
      builder.addHeader("dove-user", doveUser)
          .addHeader("dove-mock-fallback-switch", "true");
    }
    return builder.build();
  }

  public final Pair<Boolean, String> resolveMockUrl(String url) {
    String host = Uri.parse(url).getHost();
    // A URL with no parsable host is left as it is and reported as not mocked.
    if (TextUtils.isEmpty(host)) {
      return new Pair<>(false, url);
    }
    boolean mocked = mockHosts.contains(host);
    String mockUrl = mocked ? url.replace(host, getMockHost()) : url;
    mockUrl = switchScheme(mockUrl);
    return new Pair<>(mocked, mockUrl);
  }

  public final String switchScheme(String url) {
    if (KttAppInfo.isTestServer()) {
      if (url.startsWith("https://")) {
        return url.replaceFirst("https", "http");
      }
      return url;
    } else {
      if (url.startsWith("http://")) {
        return url.replaceFirst("http", "https");
      }
      return url;
    }
  }

  public final String getMockHost() {
    return HttpConfig.getTargetDomain();
  }
}
