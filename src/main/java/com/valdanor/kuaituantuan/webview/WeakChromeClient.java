/*
 * Chrome client that forwards progress and title changes to a WebViewCallback held only through a
 * weak reference. The client therefore does not keep the callback's owner alive, and events are
 * dropped once the callback is collected.
 */
package com.valdanor.kuaituantuan.webview;

import android.webkit.ConsoleMessage;

import com.valdanor.im.logger.Log;

import java.lang.ref.WeakReference;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * <p>
 * The chrome client for web view callback, weak reference a callback.
 * </p>
 */
public class WeakChromeClient extends WebChromeClient {

    public final WeakReference<WebViewCallback> callbackRef;

    public WeakChromeClient(WebViewCallback cb) {
        callbackRef = new WeakReference<>(cb);
    }

    public static String TAG = "DisableJsbChromeClient";

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewCallback wvc = callbackRef.get();
        if (wvc != null) {
            wvc.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title == null) return;

        if (!view.getUrl().contains(title)) {
            WebViewCallback wvc = callbackRef.get();
            if (wvc != null) {

                wvc.onTitleReceived(title);
            }
        }
    }

    @Override

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.i(TAG, "onConsoleMessage,msg:" + consoleMessage.message());
        // Logs the message and returns true to mark it handled.
        return true;
    }
}
