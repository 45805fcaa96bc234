/*
 * Loads a popup page in a KttWebView before any activity exists, and opens PopupWebPageActivity
 * only after the page calls the JSUniPopup show method. load checks the URL, syncs login cookies,
 * builds a screen-sized transparent web view, passes the extras to the page as biz info, registers
 * bridges, loads the page and posts a five-second timeout. open cancels that timeout and registers
 * the instance in preLoaders so the activity can find it by id. Main-URL errors, a lost renderer
 * or the timeout call scheduleDestroy, and dispatchDestroy tears everything down.
 */
package com.valdanor.kuaituantuan.webview.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import app.abtest.NetworkConfig;
import app.callback2.ResultListener;
import app.info.LoginSession;
import app.thread.HandlerManager;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.login.LoginHelper;
import com.valdanor.kuaituantuan.webview.KttWebView;
import com.valdanor.kuaituantuan.webview.LifecycleContext;
import com.valdanor.kuaituantuan.webview.jsmodule.JsUiControl;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.pinduoduo.fastjs.annotation.JsThreadMode;

import apm.file.SensitiveApiGuard;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import android.webkit.WebResourceError;
import android.webkit.WebView;

/**
 * 弹窗页面预加载
 */
public class PopupWebPagePreLoader extends LifecycleContext {

  public static final AtomicInteger idCounter = new AtomicInteger();
  /**
   * Holds only preloaders that reached open, keyed by instanceId. It is read by
   * PopupWebPageActivity.onCreate and cleared in dispatchDestroy.
   */
  public static SparseArray<PopupWebPagePreLoader> preLoaders = new SparseArray<>();

  /**
   * The pending onTimeout task. It is set at the end of load and cancelled by open or
   * dispatchDestroy.
   */
  public Runnable timeoutRunnable;
  public final int instanceId = idCounter.incrementAndGet();

  public String toastName;
  public String pageSn;

  /**
   * The allowed URL returned by resolveAllowedUrl, not the raw argument. PopupWebViewClient
   * compares failing requests against it.
   */
  public String url;
  public KttWebView webView;
  public Bundle extras;

  public PopupWebPagePreLoader(Context base) {
    super(base);
  }

  private void onTimeout() {
    scheduleDestroy();
    LogReporter.logError("PopupWebPageActivity", "pop window timeout, url: " + url);
  }

  @Override
  public void dispatchDestroy() {
    if (timeoutRunnable != null) {
      HandlerManager.getDispatcherHandler().removeCallbacks(timeoutRunnable);
    }
    // 清理
    if (webView != null) {
      webView.destroy();
    }

    // When the base context is the popup activity, finishing it closes the visible popup along
    // with the page.
    if (getBaseContext() instanceof PopupWebPageActivity) {
      ((Activity) getBaseContext()).finish();
    }

    preLoaders.remove(instanceId);
    super.dispatchDestroy();
  }

  @Override
  public void dispatchPause() {
    super.dispatchPause();
    webView.onPause();
  }

  @Override
  public void dispatchResume() {
    super.dispatchResume();
    webView.onResume();
  }

  @UiThread
  public void load(@NonNull String url, Bundle extras) {
    // step: 1. 判断Uri是否允许加载,如果不允许,终止流程
    String allow = KttWebView.resolveAllowedUrl(Uri.parse(url));
    // An empty result means the URL is rejected. Nothing is built, no timeout is posted and open
    // can never follow.
    if (TextUtils.isEmpty(allow)) {
      PLog.e("PopupWebPageActivity", "not allow load url : " + url);
      return;
    }

    // step : 3. 准备cookie
    LoginHelper.getInstance().syncSysCookie(NetworkConfig.getRemoteWebHost(), LoginSession.getAccessToken(),
            LoginSession.getUserId(), LoginSession.getUinFromStore());

    // step : 4. build view
    this.url = allow;
    this.extras = extras;
    this.webView = new KttWebView(this);
    ViewTreeLifecycleOwner.set(this.webView, this);

    // 宽高设为屏幕尺寸
    WindowManager wm = (WindowManager) SensitiveApiGuard.getSystemServiceByName(this, Context.WINDOW_SERVICE);
    Point size = new Point();
    // The view gets the full display size before it is attached to any window, so the page lays
    // out at display size while still off screen.
    wm.getDefaultDisplay().getSize(size);
    webView.setLayoutParams(new FrameLayout.LayoutParams(size.x, size.y));
    webView.setWebViewClient(new PopupWebViewClient());
    // A transparent background lets the area around the page content show what is behind the
    // popup.
    webView.setBackgroundColor(Color.TRANSPARENT);

    // 初始化业务参数
    if (extras != null) {
      Map<String, Object> bizInfo = new HashMap<>();
      // For example, h5_param '{"a":1}' adds key a with a JsonElement for 1. page_sn goes to both
      // the field and bizInfo, while toast_name stays only in the field. Bundle keys have no set
      // order, so a page_sn inside h5_param and the page_sn extra can overwrite each other either
      // way.
      for (String key : extras.keySet()) {
        if (key.equals("target") || key.equals("url") || key.equals("raw_uri") ||
                key.equals("is_immersive")) {
          continue;
        }
        switch (key) {
          case "h5_param": {
            try {
              if (!TextUtils.isEmpty(extras.getString("h5_param"))) {
                JsonParser parser = new JsonParser();
                // A JSON value that is not an object fails this cast and, like a parse error, is
                // only logged; keys added so far stay in bizInfo.
                JsonObject h5Param = (JsonObject) parser.parse(extras.getString("h5_param"));
                for (String keyItem : h5Param.keySet()) {
                  bizInfo.put(keyItem, h5Param.get(keyItem));
                }
              }

            } catch (Exception e) {
              PLog.e("PopupWebPageActivity", e.getMessage() == null ? "": e.getMessage());
            }
            break;
          }
          case "page_sn": {
            pageSn = extras.getString(key);
            bizInfo.put("page_sn", pageSn);
            break;
          }
          case "toast_name": {
            toastName = extras.getString(key);
            break;
          }
          default: {
            bizInfo.put(key, extras.get(key));
            break;
          }
        }
      }

      webView.setBizInfo(bizInfo);
    }

    // step : 5. submit bridge
    webView.getHybrid().addJsModule(new JsUiControl(), "JSUIControl");
    webView.getHybrid().addJsModule(new UniPopupBridge(), "JSUniPopup");

    // step : 6. load url
    PLog.i("PopupWebPageActivity", "url : " + allow);
    webView.loadUrl(allow);

    // step : 7. notify life
    initLifecycle();

    // step : 8. destroy if not shown within 5s
    timeoutRunnable = this::onTimeout;
    // For example, a page that never calls show is destroyed and logged 5000 ms after load.
    HandlerManager.getDispatcherHandler().postDelayed(timeoutRunnable, 5000);
  }

  @UiThread
  public final void open() {
    if (timeoutRunnable != null) {
      HandlerManager.getDispatcherHandler().removeCallbacks(timeoutRunnable);
    }

    // If the view was already destroyed, nothing is registered or opened.
    if (webView.isDestroyed()) {
      return;
    }

    // The instance is registered before startActivity so the activity's onCreate can find it by
    // id.
    preLoaders.put(instanceId, this);

    // The original extras are added after the id, which carries is_immersive to the activity; an
    // extra named popup_web_view_id would replace the id.
    startActivity(new Intent(this, PopupWebPageActivity.class)
            .putExtra("popup_web_view_id", instanceId)
            .putExtras(extras != null ? extras : new Bundle()));
  }

  public class PopupWebViewClient extends KttWebView.KttWebViewClient {
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      // Only a failure of the main document URL, matched as an exact string, ends the popup.
      // Subresource errors are only passed on.
      if (TextUtils.equals(request.getUrl().toString(), url)) {
        scheduleDestroy();
      }
      super.onReceivedError(view, request, error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      scheduleDestroy();
      // Returning true tells WebView the app handled the lost renderer, so the app process is not
      // killed.
      return true;
    }
  }

  public String getPageSn() {
    return pageSn;
  }

  public String getToastName() {
    return toastName;
  }

  public WebView getWebView() {
    return webView;
  }

  public class UniPopupBridge {
    @JsInterface(threadMode = JsThreadMode.UI, value = "show")
    public void show(BridgeRequest request, ResultListener listener) {
      open();
      listener.onResult(0, null);
    }
  }
}
