/*
 * Lets a web page read the WebView cookie string for a URL. get reads the url field, asks the
 * shared CookieManager and replies 0 with a map whose cookie entry holds that string, or null when
 * CookieManager has no cookies for it.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import app.callback2.ResultListener;

import java.util.HashMap;
import java.util.Map;

import android.webkit.CookieManager;

@JsGlobalModule(value = "JSCookie")
public class CookieJsModule {

  private static final String COOKIE = "cookie";
  private static final String KEY_URL = "url";

  @JsInterface
  public void get(BridgeRequest request, ResultListener callback) {

    String url = request.optString(KEY_URL);
    String cookie = CookieManager.getInstance().getCookie(url);

    Map<String, Object> map = new HashMap<>();
    map.put(COOKIE, cookie);

    callback.onResult(0, map);

  }


}
