package com.valdanor.kuaituantuan.webview;

/**
 * <p>
 * The web view callback.
 * </p>
 */
public interface WebViewCallback {

    void onTitleReceived(String title);

    void onProgressChanged(int progress);
}
