/*
 * Contract for opening a popup web page from a URL and extras.
 */
package com.valdanor.kuaituantuan.webview.popup;

import android.content.Context;
import android.os.Bundle;

public interface PopupWebPageStarter {
  void start(Context context, String url, Bundle extras);
}
