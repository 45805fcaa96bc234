/*
 * Static bridge that routes WebView callbacks from an InternalWebViewImpl to the WebViewClient
 * held by its wrapper, and holds one async-draw flag for the whole process. Each callback reads
 * the impl's wrapper and then the wrapper's client, and forwards the call with the wrapper's view
 * object rather than the raw impl. The async-draw flag is read by InternalWebViewImpl.scrollTo, so
 * setting it here changes scrolling for every instance at once.
 */
package garnolix.provider.impl;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.WebResourceRequest;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import meco.logger.MLog;
import meco.webkit.SslErrorHandler;

import garnolix.webkit.WebViewClient;

import app.webview.InternalWebViewWrapper;

@Keep
public class InternalWebViewHelper {

  private static final String TAG = "Garnolix.InternalWebViewHelper";

  /**
   * Static, so one value covers every InternalWebViewImpl; it starts as false, which lets scrollTo
   * run until it is set.
   */
  private static boolean asyncDraw;

  /**
   * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
   */
  public static void setAsyncDraw(@NonNull Boolean asyncDraw) {
    InternalWebViewHelper.asyncDraw = asyncDraw;
  }

  public static boolean getAsyncDraw() {
    return asyncDraw;
  }

  /**
   * Only records the values on the impl for later reads through its getters; it does not move the
   * view.
   */
  public static void setWebScroll(
          @NonNull InternalWebViewImpl webViewImpl,
          @NonNull Integer scrollX,
          @NonNull Integer scrollY) {
    webViewImpl.setWebScroll(scrollX, scrollY);
  }

  /**
   * Returns the client's replacement request, or null when the wrapper has no client; the client
   * receives the wrapper's view, not this impl.
   */
  public static @Nullable WebResourceRequest shouldOverrideRequest(
      @NonNull InternalWebViewImpl webViewImpl, @NonNull WebResourceRequest request) {
    final InternalWebViewWrapper wrapper = webViewImpl.getWrapper();
    WebViewClient webViewClient = wrapper.getWebViewClient();
    if (webViewClient == null) {
      MLog.w(TAG, "no WebViewClient set");
      return null;
    }
    return webViewClient.shouldOverrideRequest(wrapper.getWebViewView(), request);
  }

  /**
   * Forwards an SSL error to the wrapper's client, wrapping the meco handler so the client sees
   * only the garnolix handler type; error and registryKey pass through unchanged.
   */
  public static void onReceivedSslErrorMeco(
      @NonNull InternalWebViewImpl webViewImpl,
      @NonNull SslErrorHandler sslErrorHandler,
      @NonNull SslError error,
      @Nullable String registryKey) {
    final InternalWebViewWrapper wrapper = webViewImpl.getWrapper();
    WebViewClient webViewClient = wrapper.getWebViewClient();
    if (webViewClient == null) {
      MLog.w(TAG, "no WebViewClient set");
      return;
    }
    // Adapts the meco handler to the garnolix type. Every call, including proceed and cancel, goes to
    // the original handler. With no client, neither proceed nor cancel is called here.
    webViewClient.onReceivedSslErrorMeco(wrapper.getWebViewView(), new garnolix.webkit.SslErrorHandler() {
      @Override
      public void cancel() {
        sslErrorHandler.cancel();
      }

      @Override
      public void dispatchMessage(@NonNull Message msg) {
        sslErrorHandler.dispatchMessage(msg);
      }

      @Override
      public @Nullable String getMessageName(@NonNull Message message) {
        return sslErrorHandler.getMessageName(message);
      }

      @Override
      public void handleMessage(@NonNull Message msg) {
        sslErrorHandler.handleMessage(msg);
      }

      @Override
      public void proceed() {
        sslErrorHandler.proceed();
      }

      @Override
      public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
        return sslErrorHandler.sendMessageAtTime(msg, uptimeMillis);
      }

      @NonNull
      @Override
      public String toString() {
        return sslErrorHandler.toString();
      }
    }, error, registryKey);
  }

}
