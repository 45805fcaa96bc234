/*
 * Exposed to the router under popup_web_page. Each start call builds a fresh PopupWebPagePreLoader
 * on the given context and begins loading the URL.
 */
package com.valdanor.kuaituantuan.webview.popup;

import android.content.Context;
import android.os.Bundle;

import com.valdanor.router.GlobalService;
import com.valdanor.router.annotation.Route;

@Route("popup_web_page")
public class PopupWebPageGlobalServiceImpl implements GlobalService, PopupWebPageStarter {

  @Override
  public void start(Context context, String url, Bundle extras) {
    PopupWebPagePreLoader preLoader = new PopupWebPagePreLoader(context);
    preLoader.load(url, extras);
  }
}
