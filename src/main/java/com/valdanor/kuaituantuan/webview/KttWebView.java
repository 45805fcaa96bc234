/*
 * WebView subclass that hosts hybrid pages. Each constructor goes through KttWebViewHelper, which
 * injects the AppConfig2 before setupWebView runs, so configureSettings can read the user agent.
 * setupWebView installs the chrome client, the _fastJsN JavaScript interface and a HybridHandler,
 * and every later load or reload rebinds that handler to this view. Pages reach native code
 * through JsBridge.callNative, which routes into the handler and returns a JsCallbackResult
 * string. The nested KttWebViewClient passes navigations through resolveAllowedUrl, which can swap
 * an allowed http or https URL for a local file. Progress and title events reach the optional
 * WebViewCallback given to setHostCallback.
 */
package com.valdanor.kuaituantuan.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import app.activityresult.ActivityResultHelper;
import app.info.KttAppInfo;
import app.config.AppConfig2;
import apm.file.SensitiveApiGuard;
import app.abtest.NetworkConfig;
import app.resource.bridge.RemoteResourceHelper;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.webview.jsmodule.NotificationBridge;
import com.valdanor.pinduoduo.bridge.HtjBridge;

import u4.HybridContext;
import u4.HybridHandler;

import v4.JsCallbackResult;

import y4.HybridContextImpl;
import y4.HybridHost;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.ele.lancet.base.annotations.Inject;

import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class KttWebView extends WebView implements HybridHost, PageInfoHost {
    private static final String TAG = "KttWebView";

    // The integrate bridge.
    public HybridHandler hybrid;
    /**
     * Receives progress and title updates from KttWebChromeClient. It stays null until
     * setHostCallback gets a non-null value, and both chrome callbacks return early while it is
     * null.
     */
    public WebViewCallback hostCallback;
    /**
     * Page description exposed through PageInfoHost; getPageSn reads its "page_sn" entry.
     */
    public Map<String, Object> bizInfo;
    /**
     * Created once in setupWebView and the same instance is passed to setWebChromeClient.
     */
    public KttWebChromeClient chromeClient;
    /**
     * Set only at the very end of destroy and reported by isDestroyed.
     */
    public boolean destroyed;

    /**
     * Assigned by KttWebViewHelper right after the WebView super constructor and before
     * setupWebView. configureSettings dereferences it, so it must be non-null by then.
     */
    @Inject
    public AppConfig2 webConfig;

    /**
     * Logs load errors, retries failed main-frame file loads on the remote web host, and handles
     * every navigation itself instead of letting the WebView follow it.
     */
    public static class KttWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The legacy overload only logs; it never retries.
            super.onReceivedError(view, errorCode, description, failingUrl);
            PLog.e(TAG, "on receive error with code:" + errorCode + ", description:" + description + ", fail url:" + failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Without a request there is no URL to retry or log, so nothing happens.
            if (request == null) return;
            if (request.isForMainFrame() && "file".equals(request.getUrl().getScheme())) {
                Uri retryUri = request.getUrl().buildUpon().scheme("https").authority(NetworkConfig.getRemoteWebHost()).build();
                view.loadUrl(retryUri.toString());
            }
            PLog.e(TAG, "on receive error with request:" + request + ", error:" + (null == error ? "" : error.getDescription()));
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Parses the string so that both overloads share handleUrlOverride.
            return handleUrlOverride(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlOverride(view, request.getUrl());
        }

        /**
         * Always returns true, so the WebView never follows a link on its own. tel, sms and mailto
         * open an external activity, and NEW_TASK is needed because the application context starts
         * it. Other URLs are loaded only when resolveAllowedUrl returns non-null; all the rest are
         * dropped without any message.
         */
        public final boolean handleUrlOverride(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            if ("tel".equals(scheme) || "sms".equals(scheme) || "mailto".equals(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getApplication().startActivity(intent);
                return true;
            }
            // Allow only jsb url.
            String allowedUrl = resolveAllowedUrl(uri);
            if (allowedUrl != null) {
                view.loadUrl(allowedUrl);
            }
            return true;
        }
    }

    /**
     * Chrome client bound to one KttWebView. It answers location prompts, shows custom views over
     * the activity content, opens an image picker for file inputs, and forwards progress and
     * titles to the view's host callback.
     */
    public static class KttWebChromeClient extends WebChromeClient {
        public final KttWebView webView;
        /**
         * The custom view currently added to the activity content, or null; onHideCustomView
         * removes exactly this view.
         */
        public View currentCustomView;

        public KttWebChromeClient(KttWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Context ctx = webView.getContext();

            // If fine location is already granted, the page gets it at once and WebView retains
            // the grant (third argument true). Otherwise a runtime request is made, and
            // GeolocationPermissionCallback answers the prompt later.
            if (PermissionChecker.PERMISSION_GRANTED == SensitiveApiGuard.checkPermissionAlt(AppContextHolder.getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                callback.invoke(origin, true, true);
                return;
            }

            ActivityResultHelper.getInstance(ctx).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new GeolocationPermissionCallback(callback, origin));
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onHideCustomView() {
            PLog.d(TAG, "onHideCustomView call " + currentCustomView);
            // Returns early when nothing is shown. The field is cleared only when the context is
            // an Activity, which is also the only case where onShowCustomView sets it.
            if (currentCustomView == null) return;

            Context ctx = webView.getContext();
            if (ctx instanceof Activity) {
                // Looks in the same android.R.id.content group that onShowCustomView added the
                // view to.
                View contentView = ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content);
                if (contentView instanceof ViewGroup) {
                    ViewGroup contentGroup = (ViewGroup) contentView;
                    contentGroup.removeView(currentCustomView);
                }
                currentCustomView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            PLog.d(TAG, "onShowCustomView call " + view);

            Context ctx = webView.getContext();
            if (ctx instanceof Activity) {
                // Remembered before adding, so a later onHideCustomView can remove it; the
                // CustomViewCallback is not stored.
                currentCustomView = view;
                View contentView = ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content);
                if (contentView instanceof ViewGroup) {
                    ViewGroup contentGroup = (ViewGroup) contentView;
                    // MATCH_PARENT in both directions makes the custom view cover the whole
                    // content area above the page.
                    contentGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Legacy chooser entry. The accept type and capture hints are ignored, and an image
            // picker is always opened.
            openFileChooserInternal(valueCallback, "");
        }

        /**
         * Opens a system picker for openable images and ignores fileChooserParams. Returning true
         * tells WebView the request is handled; the result lambda then calls valueCallback once,
         * with null or with a one-element array.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            Context ctx = this.webView.getContext();

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            ActivityResultHelper.getInstance(ctx).startActivityForResult2(intent, (resultCode, data) -> {
                // A cancel, a missing Intent or a missing Uri all answer null, so the page's
                // pending chooser request is still completed.
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    valueCallback.onReceiveValue(null);
                    return;
                }
                valueCallback.onReceiveValue(new Uri[]{data.getData()});
            });
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Reads the host callback from the KttWebView this client was built for, not from the
            // view argument.
            WebViewCallback hostCallback = hostCallbackOf(webView);
            if (hostCallback == null) {
                return;
            }

            hostCallback.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            WebViewCallback hostCallback = hostCallbackOf(webView);
            if (hostCallback == null) {
                return;
            }

            if (title != null && !view.getUrl().contains(title)) {
                hostCallback.onTitleReceived(title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                PLog.i(TAG, "on console log, line number " + consoleMessage.lineNumber() + " console msg: " + consoleMessage.message());
            }
            // Logs the message with its line number and returns true to mark it handled.
            return true;
        }

        /**
         * Single-file image picker for the legacy path; the accept argument is not used. Unlike
         * onShowFileChooser, it passes data.getData() through even when that is null.
         */
        public void openFileChooserInternal(final ValueCallback<Uri> valueCallback, String accept) {
            Context ctx = webView.getContext();

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            ActivityResultHelper.getInstance(ctx).startActivityForResult2(intent, (resultCode, data) -> {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    valueCallback.onReceiveValue(null);
                    return;
                }
                valueCallback.onReceiveValue(data.getData());
            });
        }
    }

    /**
     * Do init.
     */
    public KttWebView(Context context) {
        super(context);
        // The helper injects webConfig before setupWebView runs, and that order matters because
        // configureSettings reads it.
        KttWebViewHelper.bindAndInit(this, context);
    }

    /**
     * Do init for attribute.
     */
    public KttWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same injection-then-setup order; the attributes reach setupWebView unused.
        KttWebViewHelper.bindAndInitWithAttrs(this, context, attrs);
    }

    /**
     * Do init for attribute and style.
     */
    public KttWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Same injection-then-setup order; the attributes and style are not used by setup.
        KttWebViewHelper.bindAndInitWithStyle(this, context, attrs, defStyle);
    }

    /**
     * Resolve the host.
     */
    public static String resolveHost(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (!TextUtils.isEmpty(scheme) && !"http".equals(scheme) && !"https".equals(scheme)) {
            return NetworkConfig.getRemoteWebHost();
        }
        // Validate the host.
        List<String> allowedWebHosts = Arrays.asList(NetworkConfig.getAllowedWebHosts());
        return TextUtils.isEmpty(host) || allowedWebHosts.contains(host) ? host : NetworkConfig.getRemoteWebHost();
    }

    /**
     * Returns the URL to load for a navigation, or null to block it. Non-web schemes and hosts
     * outside the allowed list are blocked, while URLs without a host pass the check.
     */
    public static String resolveAllowedUrl(Uri uri) {
        Log.i(TAG, "allowJsbUrl, uri:%s", uri);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (!TextUtils.isEmpty(scheme) && !"http".equals(scheme) && !"https".equals(scheme)) return null;
        // Validate host.
        List<String> allowedHosts = Arrays.asList(NetworkConfig.getAllowedWebHosts());
        if (!TextUtils.isEmpty(host) && !allowedHosts.contains(host)) {
            return null;
        }
        // Resolve uri.
        String path = uri.getPath();
        // Looks up a local file path for the URL path; an empty result keeps the network URL.
        String localPath = RemoteResourceHelper.getInstance().resolveWebResource(path);
        Log.i(TAG, "localPath:%s, path:%s", localPath, path);

        if (TextUtils.isEmpty(localPath)) {
            // A URL without a scheme gets https and the remote web host, so /a/b?x=1 becomes https
            // on that host with the same path and query. A URL that has a scheme is returned
            // unchanged.
            return TextUtils.isEmpty(scheme) ? uri.buildUpon().scheme("https").authority(NetworkConfig.getRemoteWebHost()).build().toString() : uri.toString();
        }
        Uri.Builder builder = uri.buildUpon().scheme("file").authority("").path(localPath);
        // Append htj engine flag.
        if (KttAppInfo.isTestServer()) {
            // Only on the test server; release loads carry no extra parameter.
            builder.appendQueryParameter("is_ktt_htj", "1");
        }
        return builder.build().toString();
    }

    public final void setupWebView(Context context) {
        // Setup runs once: hybrid is assigned last, so any call after a finished setup returns
        // here. All three init entry points end in this method.
        if (this.hybrid != null) return;

        this.chromeClient = new KttWebChromeClient(this);
        // Page JavaScript calls callNative through this global name.
        addJavascriptInterface(new JsBridge(), "_fastJsN");
        // Needs webConfig, which KttWebViewHelper injected before this point.
        configureSettings();

        setWebChromeClient(chromeClient);

        // Assigned after the settings, so the guard above trips only once everything else is in
        // place.
        this.hybrid = new HybridHandler();
    }

    /**
     * Static accessors let the helper and the inner classes reach fields without any checks.
     */
    public static HybridHandler hybridOf(KttWebView view) {
        return view.hybrid;
    }

    /**
     * Called by KttWebViewHelper after it sets webConfig.
     */
    public static void initAfterInject(KttWebView view, Context context) {
        view.onInit(context);
    }

    public static void setWebConfig(KttWebView view, AppConfig2 webConfig) {
        view.webConfig = webConfig;
    }

    public static void initWithAttrs(KttWebView view, Context context, AttributeSet attrs) {
        view.onInitWithAttrs(context, attrs);
    }

    public static void initWithAttrsStyle(KttWebView view, Context context, AttributeSet attrs, int defStyle) {
        view.onInitWithAttrsStyle(context, attrs, defStyle);
    }

    public static WebViewCallback hostCallbackOf(KttWebView view) {
        return view.hostCallback;
    }

    public final void onInit(Context context) {
        setupWebView(context);
    }

    /**
     * The attributes and style are not used, so every constructor gets identical setup.
     */
    public final void onInitWithAttrs(Context context, AttributeSet attrs) {
        setupWebView(context);
    }

    public final void onInitWithAttrsStyle(Context context, AttributeSet attrs, int defStyle) {
        setupWebView(context);
    }

    public final void configureSettings() {
        WebSettings webSettings = getSettings();
        // Requires the injected config; the user agent string comes from it.
        webSettings.setUserAgentString(webConfig.getUserAgent());

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Enable file/data/assets access.
        webSettings.setAllowFileAccess(true);
        // Enable XMLHttpRequest for file/data/assets access.
        webSettings.setAllowFileAccessFromFileURLs(true);
        // Lets scripts in file pages, such as those produced by resolveAllowedUrl, send requests
        // to any origin.
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        // Fixes text at 100 percent, so the system font size setting does not scale the page.
        webSettings.setTextZoom(100);
        // Enable window open.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Disable built in zoom control
        webSettings.setBuiltInZoomControls(false);
        // Load images automatically.
        webSettings.setLoadsImagesAutomatically(true);
        // Mixed content compatibility mode.
        webSettings.setMixedContentMode(2);

        // Controlled by the web_container.open_webview_debug switch, which defaults to false. This
        // is a static setting, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(HtjBridge.getBoolean("web_container.open_webview_debug", false));
    }

    /**
     * Object exposed to page JavaScript. As with any JavascriptInterface method, callNative runs
     * on a WebView background thread, not the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public String callNative(String clazz, String method, String params, long callbackId) throws Exception {
            // Pairs the current hybrid context with the page's callback id; the string from
            // getResult goes straight back to the JavaScript caller.
            JsCallbackResult result = new JsCallbackResult(hybridOf(KttWebView.this).getHybridContext(), callbackId);
            // Null params stay null rather than becoming an empty object, and malformed params
            // make the JSONObject constructor throw before any native call.
            hybridOf(KttWebView.this).callNative(clazz, method, params == null ? null : new JSONObject(params), result);
            return result.getResult();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PLog.d(TAG, "on ktt webview size change w:" + w + ", h:" + h);
    }

    @Override
    public void loadData(String data, @Nullable String mimeType, @Nullable String encoding) {
        super.loadData(data, mimeType, encoding);
        // Each load entry point rebinds the hybrid handler after starting the load, so the new
        // content gets the bridge.
        hybrid.bindWebView(this);
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        hybrid.bindWebView(this);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Also reached by the client's file retry and its allowed-URL loads.
        hybrid.bindWebView(this);
    }

    @Override
    public void reload() {
        super.reload();
        // A reload rebinds too, just like a fresh load.
        hybrid.bindWebView(this);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        hybrid.bindWebView(this);
    }

    @Override
    public void destroy() {
        // Teardown order: first the platform WebView, then the notification listener found through
        // the hybrid context, and then the handler itself.
        super.destroy();

        NotificationBridge notificationBridge = NotificationBridge.getSharedInstance();
        // The shared bridge can be null; then no listener is removed.
        if (notificationBridge != null) {
            notificationBridge.removeListener(hybrid.getHybridContext());
        }

        hybrid.destroy();

        // Set last, so isDestroyed stays false while teardown is still running.
        destroyed = true;
    }

    public void setHostCallback(WebViewCallback hostCallback) {
        // A null argument is ignored, so this method cannot clear a callback that is already set.
        if (hostCallback == null) return;
        this.hostCallback = hostCallback;
    }

    @Override
    public HybridHandler getHybrid() {
        return hybrid;
    }

    @Override
    public LifecycleOwner getViewLifecycleOwner() {
        // Walks up from this view through its parents and returns null when no owner is set
        // anywhere.
        return ViewTreeLifecycleOwner.get(this);
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public HybridContext createHybridContext(HybridContext old) {
        // The previous context is destroyed first, so it does not keep running beside the new one
        // built for this view.
        if (old != null) {
            old.destroy();
        }
        return new HybridContextImpl(this);
    }

    public void setBizInfo(Map<String, Object> bizInfo) {
        this.bizInfo = bizInfo;
    }

    @Override
    public Map<String, Object> getBizInfo() {
        return bizInfo;
    }

    @Override
    public String getPageSn() {
        Map<String, Object> bizInfo = this.bizInfo;
        // Returns null when bizInfo is unset or has no page_sn; a non-String page_sn makes the
        // cast throw ClassCastException.
        return bizInfo == null ? null : (String) bizInfo.get("page_sn");
    }
}
