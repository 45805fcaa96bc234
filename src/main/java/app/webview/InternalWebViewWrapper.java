/*
 * Bridges a garnolix WebView front end onto a core meco.webkit view. Each wrapper builds one
 * InternalWebViewImpl from the garnolix view's context and sends almost every call straight to it.
 * Callbacks run the other way through anonymous adapters that the client setters install on the
 * core. These adapters swap the core view argument for the garnolix WebView and wrap JS results,
 * auth and SSL handlers, errors and file-chooser parameters. The state shared between methods is
 * small: the cached provider, the lazily built SettingsWrapper, and the clients last recorded by
 * the two setters. Message-channel and post-message calls reach the provider only on the main
 * looper, and getCacheImage finds its core method by reflection.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.meco.base.WebViewType;

import c5.MecoExtension;
import c5.MecoSettings;
import d5.ReflectInvoker;
import lv.MecoSettingsHelper;
import mv.CacheImageCallback;
import mv.MecoWebView;
import mv.MecoWebViewCompat;

import java.util.List;
import java.util.Map;

import meco.logger.MLog;
import meco.logger.MecoShell;
import meco.webkit.HttpAuthHandler;
import meco.webkit.JsPromptResult;
import meco.webkit.JsResult;
import meco.webkit.MecoImageDownloadCallback;
import meco.webkit.SslErrorHandler;
import meco.webkit.WebMessage;
import meco.webkit.WebMessagePort;
import meco.webkit.WebResourceError;
import meco.webkit.WebViewProvider;

import garnolix.provider.impl.InternalWebViewImpl;
import garnolix.webkit.TouchEventDelegate;
import garnolix.webkit.WebChromeClient;
import garnolix.webkit.WebSettings;
import garnolix.webkit.WebView;
import garnolix.webkit.WebViewClient;
import garnolix.webkit.extension.OnScrollChangeListener;

/**
 * This class adapts the garnolix.webkit API onto a core meco.webkit view that it creates and owns.
 * Plain calls forward to internalView, and callbacks and value types are converted at the
 * boundary.
 */
public class InternalWebViewWrapper implements MecoWebView, MecoWebViewCompat {
    /**
     * The garnolix view handed to the constructor. Every callback adapter gives this object to
     * clients, and getWebViewView returns it.
     */
    public @NonNull
    final WebView webView;
    /**
     * The core view that the constructor creates and this wrapper owns. Nearly every public method
     * forwards to it, and getView returns it.
     */
    public @NonNull
    final InternalWebViewImpl internalView;
    /**
     * Built once in the constructor around the core's own MecoSettings and returned by
     * getMecoSettings. The constructor always assigns it despite the nullable annotation.
     */
    public @Nullable
    final MecoSettingsHelper mecoSettings;
    /**
     * Filled by getProvider on its first successful lookup and reused after that. It stays null
     * until then. getCacheImage does not read it and asks the core view for its provider itself.
     */
    public @Nullable
    WebViewProvider cachedProvider;
    /**
     * Set by setWebChromeClient and read back only by getWebChromeClient. The installed adapter
     * captures the method parameter, not this field, so assigning the field later does not change
     * which client receives callbacks.
     */
    public @Nullable WebChromeClient chromeClient;
    /**
     * Recorded by setWebViewClient for getWebViewClient. As with the chrome client, the adapter
     * uses its own captured parameter, so this field is not on the callback path.
     */
    public @Nullable WebViewClient viewClient;
    /**
     * Created on the first getSettings call around the core WebSettings. Later calls return this
     * same instance.
     */
    public @Nullable SettingsWrapper settings;

    // The provider is read from the core's private field and cached after the first lookup
    @Nullable
    public final WebViewProvider getProvider() {
        // After a successful lookup the cached value is returned with no reflection at all.
        if (cachedProvider != null) {
            return cachedProvider;

        }
        // Any exception from the lookup, including a ClassCastException from the cast, lands in
        // the catch below.
        try {
            // The value is cached only when the lookup and cast succeed, so the fast path above is
            // taken from then on.
            cachedProvider = (WebViewProvider) ReflectInvoker.getFieldValue(meco.webkit.WebView.class, "mProvider", internalView);
            return cachedProvider;
        } catch (Exception exception) {
            // Only the exception message is logged. The cache stays null, so the next call tries
            // the lookup again.
            MLog.e("Meco.InternalWebViewWrapper", "error in get WebViewProvider", exception.getMessage());
        }
        // A null result makes createWebMessageChannel return an empty array and makes
        // postWebMessage do nothing.
        return null;
    }

    /**
     * One wrapper owns exactly one core view, created with the garnolix WebView's context.
     */
    public InternalWebViewWrapper(@NonNull WebView wv) {
        this.webView = wv;
        // The core view is built with the same Context as the garnolix view, so both resolve
        // resources and services against one context.
        this.internalView = new InternalWebViewImpl(wv.getContext());
        // Gives the core view a back reference to this wrapper before the settings helper is
        // built.
        this.internalView.setWrapper(this);
        // Must run after internalView exists, because the helper is built from the core view's
        // MecoSettings.
        mecoSettings = new MecoSettingsHelper(this.internalView.getMecoSettings());
    }

    /**
     * Factory that exposes the wrapper only through MecoWebView. Each call creates a new wrapper
     * and therefore a new core view.
     */
    public static MecoWebView wrap(@NonNull WebView wv) {
        return new InternalWebViewWrapper(wv);
    }

    /**
     * The callback adapters use this to replace the core view argument with the garnolix WebView, so
     * clients receive the same object they wrapped.
     */
    public static WebView getWebView(InternalWebViewWrapper wrapper) {
        return wrapper.webView;
    }

    /**
     * Returns the garnolix JsResult that wrapJsResult builds around the core result. The static
     * form lets the chrome adapter call it with InternalWebViewWrapper.this.
     */
    public static garnolix.webkit.JsResult toMecoJsResult(InternalWebViewWrapper wrapper, JsResult result) {
        return wrapper.wrapJsResult(result);
    }

    /**
     * Gives callers the garnolix view, the same object the callback adapters hand to clients.
     */
    public @NonNull WebView getWebViewView() {
        return webView;
    }

    /**
     * The wrapper implements MecoWebViewCompat itself, so the compat view is always this same
     * object.
     */
    @Override
    public @NonNull
    MecoWebViewCompat getCompat() {
        return this;
    }

    /**
     * The url, null included, goes to the core unchanged. The wrapper adds no checks of its own.
     */
    @Override
    public void loadUrl(@Nullable String url) {
        internalView.loadUrl(url);
    }

    /**
     * The object and name go to the core unchanged. removeJavascriptInterface later forwards a
     * name in the same way.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        internalView.addJavascriptInterface(object, name);
    }


    /**
     * Read from the core view on every call. Nothing is cached in the wrapper.
     */
    public MecoExtension getMecoExtension() {
        return internalView.getMecoExtension();
    }


    /**
     * Each call builds a new garnolix JsResult that holds the core result. Answering the dialog
     * through the wrapper therefore answers the core's dialog.
     */
    public final garnolix.webkit.JsResult wrapJsResult(JsResult result) {
        // The superclass gets null as its constructor argument, and only confirm, cancel and
        // getResult are overridden to reach the core result.
        return new garnolix.webkit.JsResult(null) {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public boolean getResult() {
                return result.getResult();
            }
        };
    }

    @Override
    public boolean canGoBack() {
        return internalView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return internalView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return internalView.canGoForward();
    }

    @Override
    public boolean canZoomIn() {
        return internalView.canZoomIn();
    }

    @Override
    public boolean canZoomOut() {
        return internalView.canZoomOut();
    }

    @Override
    public Picture capturePicture() {
        return internalView.capturePicture();
    }

    @Override
    public Picture captureViewportPicture() {
        return internalView.captureViewportPicture();
    }

    /**
     * A null callback is dropped here, and the core is never asked to capture. Otherwise an
     * adapter relays beginCapture and endCapture without conversion.
     */
    @Override
    public void captureWholePicture(WebView.CapturePictureCallback callback) {
        if (callback != null) {
            internalView.captureWholePicture(new meco.webkit.WebView.CapturePictureCallback() {
                @Override
                public void beginCapture(@NonNull View webView) {
                    // The core supplies a plain View here, and it is forwarded as is rather than
                    // being replaced by the garnolix WebView.
                    callback.beginCapture(webView);
                }

                @Override
                public void endCapture(@Nullable Picture picture) {
                    callback.endCapture(picture);
                }
            });
        }
    }

    /**
     * The flag goes to the core unchanged. cachedProvider and settings held by the wrapper are not
     * touched.
     */
    @Override
    public void clearCache(boolean includeDiskFiles) {
        internalView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        internalView.clearFormData();
    }

    @Override
    public void clearHistory() {
        internalView.clearHistory();
    }

    @Override
    public void clearMatches() {
        internalView.clearMatches();
    }

    @Override
    public void clearSslPreferences() {
        internalView.clearSslPreferences();
    }

    @Override
    public void clearView() {
        internalView.clearView();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return internalView.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return internalView.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return internalView.computeHorizontalScrollRange();
    }

    @Override
    public void computeScroll() {
        internalView.computeScroll();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return internalView.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return internalView.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return internalView.computeVerticalScrollRange();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return internalView.copyBackForwardList();
    }

    /**
     * Only the core view is told to destroy. cachedProvider, settings and the recorded clients
     * remain referenced by this wrapper.
     */
    @Override
    public void destroy() {
        internalView.destroy();
    }

    /**
     * The event handlers here call the core's public handlers. The super_ methods further down
     * call the core's separately named super variants, so callers can choose either path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return internalView.dispatchTouchEvent(event);
    }

    @Override
    public void documentHasImages(Message response) {
        internalView.documentHasImages(response);
    }

    /**
     * The platform ValueCallback goes to the core unwrapped, so results arrive exactly as the core
     * delivers them.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        internalView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public int findAll(String find) {
        return internalView.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        internalView.findAllAsync(find);
    }

    @Override
    public void findNext(boolean forward) {
        internalView.findNext(forward);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        internalView.flingScroll(vx, vy);
    }

    @Override
    public void freeMemory() {
        internalView.freeMemory();
    }

    @Override
    public Looper getWebViewLooper() {
        return internalView.getWebViewLooper();
    }

    @Override
    public SslCertificate getCertificate() {
        return internalView.getCertificate();
    }

    /**
     * Fixed answer: the wrapper reports MECO whatever state the core view is in.
     */
    @Override
    public WebViewType getWebViewType() {
        return WebViewType.MECO;
    }

    @Override
    public int getContentHeight() {
        return internalView.getContentHeight();
    }

    @Override
    public int getContentWidth() {
        return internalView.getContentWidth();
    }

    @Override
    public Bitmap getFavicon() {
        return internalView.getFavicon();
    }

    @Override
    public int getForceDark() {
        return internalView.getForceDark();
    }

    @Override
    public int getForceDarkStrategy() {
        return internalView.getForceDarkStrategy();
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        // A fresh garnolix HitTestResult is built on every call, and only extra and type are copied
        // across, so callers never hold the core's object. The core result is dereferenced without
        // a check.
        WebView.HitTestResult result = new WebView.HitTestResult();
        meco.webkit.WebView.HitTestResult mecoResult = internalView.getHitTestResult();
        result.setExtra(mecoResult.getExtra());
        result.setType(mecoResult.getType());
        return result;
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return internalView.getHttpAuthUsernamePassword(host, realm);
    }

    /**
     * Returns the helper built in the constructor, not the raw MecoSettings from internalView.
     */
    @Override
    public MecoSettings getMecoSettings() {
        return mecoSettings;
    }

    @Override
    public String getOriginalUrl() {
        return internalView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return internalView.getProgress();
    }

    @Override
    public boolean getRendererPriorityWaivedWhenNotVisible() {
        return internalView.getRendererPriorityWaivedWhenNotVisible();
    }

    @Override
    public int getRendererRequestedPriority() {
        return internalView.getRendererRequestedPriority();
    }

    @Override
    public float getScale() {
        return internalView.getScale();
    }

    /**
     * On the first call the core WebSettings is wrapped and stored. Every later call returns that
     * stored wrapper without asking the core again.
     */
    @Override
    @TargetApi(23)
    public WebSettings getSettings() {
        // The null check is not synchronized, so the lazy creation assumes calls come from one
        // thread.
        if (settings == null) {
            settings = new SettingsWrapper(internalView.getSettings());
        }
        return settings;
    }

    @Override
    public String getTitle() {
        return internalView.getTitle();
    }

    @Override
    public String getUrl() {
        return internalView.getUrl();
    }

    @Override
    public @NonNull
    <T extends View> T getView() {
        // This is an unchecked cast of the core view. The caller's T must be a supertype of
        // InternalWebViewImpl, or the ClassCastException appears at the call site. It returns
        // internalView, not the garnolix WebView passed to the constructor.
        return (T) this.internalView;
    }

    /**
     * The core's getWebScrollX result is compared with null, so it is a boxed value. A non-null
     * value is unboxed and returned, and otherwise the ordinary View scrollX of the core view is
     * used. For example, a core value of 120 gives 120, and a null with scrollX 40 gives 40.
     */
    @Override
    public int getWebScrollX() {
        // The core getter is called once for the check and again for the value.
        if (internalView.getWebScrollX() != null) {
            return internalView.getWebScrollX();
        } else {
            return internalView.getScrollX();
        }
    }

    /**
     * Same fallback as getWebScrollX, on the vertical axis with getScrollY.
     */
    @Override
    public int getWebScrollY() {
        if (internalView.getWebScrollY() != null) {
            return internalView.getWebScrollY();
        } else {
            return internalView.getScrollY();
        }
    }

    /**
     * Returns the client last passed to setWebChromeClient, or null before any call. It is not
     * read from the core.
     */
    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    /**
     * Returns the client last passed to setWebViewClient, or null before any call.
     */
    @Override
    public WebViewClient getWebViewClient() {
        return viewClient;
    }

    @Override
    public void goBack() {
        internalView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        internalView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        internalView.goForward();
    }

    @Override
    public void invokeZoomPicker() {
        internalView.invokeZoomPicker();
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        return internalView.isPrivateBrowsingEnabled();
    }

    @Override
    public void loadData(@Nullable String data, @Nullable String mimeType, @Nullable String encoding) {
        internalView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, @Nullable String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        internalView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * The header map goes to the core as given, null included.
     */
    @Override
    public void loadUrl(@Nullable String url, @Nullable Map<String, String> additionalHttpHeaders) {
        internalView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        internalView.onChildViewAdded(parent, child);
    }

    @Override
    public void onChildViewRemoved(View p, View child) {
        internalView.onChildViewRemoved(p, child);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        internalView.onGlobalFocusChanged(oldFocus, newFocus);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return internalView.onInterceptTouchEvent(ev);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        internalView.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        return internalView.createPrintDocumentAdapter();
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return internalView.createPrintDocumentAdapter(documentName);
    }

    /**
     * Off the main looper no provider call is made. That case and a missing provider both end in
     * the empty array below.
     */
    @Override
    public WebMessagePort[] createWebMessageChannel() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WebViewProvider provider = getProvider();
            if (provider != null) {
                // With a provider on the main thread, the channel comes from the provider
                // directly, bypassing internalView.
                return provider.createWebMessageChannel();
            }
        }
        // A zero-length array, never null, signals that no channel could be made, so callers can
        // iterate without a null check.
        return new WebMessagePort[0];
    }

    /**
     * Returns -1 for a null callback, a missing downloadImage method or any other reflection
     * failure. Otherwise it returns the Integer that downloadImage gives back, and the image
     * itself arrives later through callback.onResult.
     */
    @Override
    public int getCacheImage(String url, CacheImageCallback callback) {
        // The null check comes before any reflection, because the adapter below calls callback
        // without checking it.
        if (callback == null) {
            MLog.w("Meco.InternalWebViewWrapper", "getCacheImage: callback is null, return now");
            return -1;
        }
        try {
            // The provider comes from the core view here, not from cachedProvider. A null provider
            // makes the getClass call in the arguments throw, and the generic catch below handles
            // that.
            WebViewProvider provider = internalView.getWebViewProvider();
            // downloadImage is resolved at runtime because older cores may not provide it
            return (Integer) ReflectInvoker.invokeMethod(provider,
                    internalView.getWebViewProvider().getClass(),
                    "downloadImage",
                    new Class[]{String.class, boolean.class, int.class, int.class, MecoImageDownloadCallback.class},
                    new Object[]{url, false, 0x2CA, 2, new MecoImageDownloadCallback() {
                        // Only the result code, an emptiness flag, the first bitmap and the url
                        // captured from the outer call reach the client.
                        @Override
                        public void onFinishDownloadImage(
                                int i,
                                int code,
                                String s,
                                List<Bitmap> bitmapList,
                                List<Rect> list1) {
                            // A null list and an empty list both count as empty.
                            boolean emptyFlag = (bitmapList == null) || bitmapList.isEmpty();

                            Bitmap bitmap = null;
                            // For example, two bitmaps give the client the first one with
                            // emptyFlag false, and an empty list gives null with emptyFlag true.
                            if (bitmapList != null && bitmapList.size() >= 1) {
                                bitmap = bitmapList.get(0);
                            }
                            // The url comes from the enclosing call, not from the core callback's
                            // own string argument.
                            callback.onResult(code, emptyFlag, url, bitmap);
                        }
                    }});
        } catch (
                NoSuchMethodException e) {
            // A missing method is logged as a warning together with the running core version, and
            // the method still ends with -1.
            MLog.w("Meco.InternalWebViewWrapper",
                    "getCacheImage: no method, maybe meco core is old version, current core ver " + MecoShell.getInstance().getMecoCoreVersion(),
                    e);
        } catch (
                Exception e) {
            // Any other failure is logged as an error and also yields -1. This covers a null
            // provider, a result that is not an Integer, or a null Integer that fails to unbox.
            MLog.e("Meco.InternalWebViewWrapper", "getCacheImage: reflect failed", e);
        }
        return -1;
    }

    @Override
    public void onPause() {
        internalView.onPause();
    }

    @Override
    public void onResume() {
        internalView.onResume();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        internalView.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return internalView.onTouchEvent(event);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return internalView.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return internalView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return internalView.overlayVerticalScrollbar();
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return internalView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        return internalView.pageUp(top);
    }

    @Override
    public void pauseTimers() {
        internalView.pauseTimers();
    }

    @Override
    public void postUrl(@Nullable String url, @Nullable byte[] postData) {
        internalView.postUrl(url, postData);
    }

    /**
     * An adapter is always registered, even for a null callback.
     */
    @Override
    public void postVisualStateCallback(long requestId, WebView.VisualStateCallback callback) {
        // The adapter passes on the id that the core reports at completion, not the requestId
        // captured from this call.
        internalView.postVisualStateCallback(requestId, new meco.webkit.WebView.VisualStateCallback() {
            @Override
            public void onComplete(long requestId) {
                // The null check happens at completion time, so a null callback turns completion
                // into a no-op.
                if (callback != null) {
                    callback.onComplete(requestId);
                }
            }
        });
    }

    /**
     * Off the main looper, or when getProvider finds nothing, the message is dropped with no log
     * and no error to the caller.
     */
    @Override
    public void postWebMessage(WebMessage message, Uri targetOrigin) {
        // Same main-looper guard as createWebMessageChannel, so both provider calls run only on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WebViewProvider provider = getProvider();
            if (provider != null) {
                provider.postMessageToMainFrame(message, targetOrigin);
            }
        }
    }

    @Override
    public void reload() {
        internalView.reload();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        internalView.removeJavascriptInterface(name);
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        internalView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        internalView.requestImageRef(msg);
    }

    /**
     * Saving and restoring are left entirely to the core. Wrapper state such as cachedProvider,
     * settings and the recorded clients is not stored in the Bundle.
     */
    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        return internalView.restoreState(inState);
    }

    @Override
    public void resumeTimers() {
        internalView.resumeTimers();
    }

    @Override
    public void savePassword(String host, String username, String password) {
        internalView.savePassword(host, username, password);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return internalView.saveState(outState);
    }

    @Override
    public void saveWebArchive(String filename) {
        internalView.saveWebArchive(filename);
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        internalView.saveWebArchive(basename, autoname, callback);
    }

    @Override
    public void scrollBy(int x, int y) {
        internalView.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        internalView.scrollTo(x, y);
    }

    @Override
    public void setBackgroundColor(int color) {
        internalView.setBackgroundColor(color);
    }

    @Override
    public void setCertificate(SslCertificate certificate) {
        internalView.setCertificate(certificate);
    }

    /**
     * The platform DownloadListener goes straight to the core with no adapter.
     */
    @Override
    public void setDownloadListener(DownloadListener listener) {
        internalView.setDownloadListener(listener);
    }

    /**
     * A core find listener is installed even when findListener is null.
     */
    @Override
    public void setFindListener(WebView.FindListener findListener) {
        internalView.setFindListener(new meco.webkit.WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                // Checked on each result, so a null listener makes every find result a no-op
                // instead of an exception.
                if (findListener != null) {
                    findListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
                }
            }
        });
    }

    @Override
    public void setForceDark(int forceDark) {
        internalView.setForceDark(forceDark);
    }

    @Override
    public void setForceDarkStrategy(int forceDarkStrategy) {
        internalView.setForceDarkStrategy(forceDarkStrategy);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        internalView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        internalView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        internalView.setInitialScale(scaleInPercent);
    }

    @Override
    public void setMapTrackballToArrowKeys(boolean map) {
        internalView.setMapTrackballToArrowKeys(map);
    }

    @Override
    public void setNetworkAvailable(boolean network) {
        internalView.setNetworkAvailable(network);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        internalView.setOnLongClickListener(l);
    }

    /**
     * The garnolix listener type is handed to the core without an adapter, unlike the find and
     * picture listeners.
     */
    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        internalView.setOnScrollChangeListener(l);
    }

    /**
     * Attached to the core view itself rather than to the garnolix WebView.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        internalView.setOnTouchListener(l);
    }

    @Override
    public void setPictureListener(WebView.PictureListener listener) {
        // The listener is dereferenced in each onNewPicture call rather than here, so a null
        // listener fails only when the first picture arrives. The core view argument is replaced
        // by the garnolix WebView.
        internalView.setPictureListener(new meco.webkit.WebView.PictureListener() {
            @Override
            public void onNewPicture(@NonNull meco.webkit.WebView webView, @NonNull Picture picture) {
                listener.onNewPicture(getWebView(InternalWebViewWrapper.this), picture);
            }
        });
    }

    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        return internalView.showFindDialog(text, showIme);
    }

    @Override
    public void stopLoading() {
        internalView.stopLoading();
    }

    /**
     * Each super_ method forwards to the core's matching superX method, such as
     * superComputeScroll, and never to the ordinary handler above.
     */
    @Override
    public void super_computeScroll() {
        internalView.superComputeScroll();
    }

    @Override
    public boolean super_dispatchTouchEvent(MotionEvent event) {
        return internalView.superDispatchTouchEvent(event);
    }

    @Override
    public boolean super_onInterceptTouchEvent(MotionEvent event) {
        return internalView.superOnInterceptTouchEvent(event);
    }

    @Override
    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        internalView.superOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        internalView.superOnScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean super_onTouchEvent(MotionEvent event) {
        return internalView.superOnTouchEvent(event);
    }

    @Override
    public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return internalView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {
        internalView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible);
    }

    /**
     * The delegate is passed to the core directly, with no adapter.
     */
    @Override
    public void setTouchEventDelegate(TouchEventDelegate delegate) {
        internalView.setTouchEventDelegate(delegate);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        internalView.setVerticalScrollbarOverlay(overlay);
    }

    /**
     * Every call stores the client and installs a new adapter. Each adapter keeps the client it
     * captured.
     */
    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        // The field only serves getWebChromeClient. Callbacks go through the parameter captured by
        // the adapter below.
        this.chromeClient = chromeClient;
        // This adapter translates every core callback to the garnolix client. Wherever a core view is
        // passed, it is replaced by this wrapper's garnolix WebView. Each method dereferences
        // chromeClient without a check, so it must be non-null once the core calls back.
        meco.webkit.WebChromeClient mecoClient = new meco.webkit.WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                chromeClient.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return chromeClient.getDefaultVideoPoster();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return chromeClient.getVideoLoadingProgressView();
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                chromeClient.getVisitedHistory(callback);
            }

            @Override
            public void onCloseWindow(meco.webkit.WebView webView) {
                chromeClient.onCloseWindow(getWebView(InternalWebViewWrapper.this));
            }

            // The client's boolean goes back to the core unchanged.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return chromeClient.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(meco.webkit.WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return chromeClient.onCreateWindow(getWebView(InternalWebViewWrapper.this), isDialog, isUserGesture, resultMsg);
            }

            // The core's QuotaUpdater is passed through unwrapped, so the client answers the core
            // directly. The same holds for onReachedMaxAppCacheSize.
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                chromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                chromeClient.onGeolocationPermissionsHidePrompt();
            }

            // The platform GeolocationPermissions.Callback reaches the client as is.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                chromeClient.onHideCustomView();
            }

            // Alert, before-unload and confirm dialogs each get a new JsResult from wrapJsResult,
            // so the client's confirm or cancel reaches this core result.
            @Override
            public boolean onJsAlert(meco.webkit.WebView view, String url, String message, JsResult result) {
                return chromeClient.onJsAlert(getWebView(InternalWebViewWrapper.this), url, message, toMecoJsResult(InternalWebViewWrapper.this, result));
            }

            @Override
            public boolean onJsBeforeUnload(meco.webkit.WebView view, String url, String message, JsResult result) {
                return chromeClient.onJsBeforeUnload(getWebView(InternalWebViewWrapper.this), url, message, toMecoJsResult(InternalWebViewWrapper.this, result));
            }

            @Override
            public boolean onJsConfirm(meco.webkit.WebView view, String url, String message, JsResult result) {
                return chromeClient.onJsConfirm(getWebView(InternalWebViewWrapper.this), url, message, toMecoJsResult(InternalWebViewWrapper.this, result));
            }


            // Prompts need the extra string methods, so a JsPromptResult wrapper is built inline
            // instead of using wrapJsResult.
            @Override
            public boolean onJsPrompt(meco.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return chromeClient.onJsPrompt(getWebView(InternalWebViewWrapper.this), url, message, defaultValue, new garnolix.webkit.JsPromptResult(null) {
                    @Override
                    public void confirm(String value) {
                        // The typed value is handed to the core result, and getStringResult later
                        // reads it back from there.
                        result.confirm(value);
                    }

                    @Override
                    public void confirm() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }

                    @Override
                    public boolean getResult() {
                        return result.getResult();
                    }

                    @Override
                    public String getStringResult() {
                        return result.getStringResult();
                    }
                });
            }

            @Override
            public boolean onJsTimeout() {
                return chromeClient.onJsTimeout();
            }

            // PermissionRequest is a platform type and is forwarded without wrapping, as is the
            // cancel variant.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                chromeClient.onPermissionRequest(request);
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                chromeClient.onPermissionRequestCanceled(request);
            }

            @Override
            public void onProgressChanged(meco.webkit.WebView view, int newProgress) {
                chromeClient.onProgressChanged(getWebView(InternalWebViewWrapper.this), newProgress);
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                chromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            }

            @Override
            public void onReceivedIcon(meco.webkit.WebView view, Bitmap icon) {
                chromeClient.onReceivedIcon(getWebView(InternalWebViewWrapper.this), icon);
            }

            @Override
            public void onReceivedTitle(meco.webkit.WebView view, String title) {
                chromeClient.onReceivedTitle(getWebView(InternalWebViewWrapper.this), title);
            }

            @Override
            public void onReceivedTouchIconUrl(meco.webkit.WebView view, String url, boolean precomposed) {
                chromeClient.onReceivedTouchIconUrl(getWebView(InternalWebViewWrapper.this), url, precomposed);
            }

            @Override
            public void onRequestFocus(meco.webkit.WebView view) {
                chromeClient.onRequestFocus(getWebView(InternalWebViewWrapper.this));
            }

            // The file-path callback reaches the client as is. The core's FileChooserParams is
            // wrapped in a garnolix one.
            @Override
            public boolean onShowFileChooser(meco.webkit.WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Six methods of the wrapper delegate to the core params on each call, so nothing
                // is copied in advance.
                return chromeClient.onShowFileChooser(getWebView(InternalWebViewWrapper.this), filePathCallback, new WebChromeClient.FileChooserParams() {
                    @Override
                    public Intent createIntent() {
                        return fileChooserParams.createIntent();
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return fileChooserParams.getAcceptTypes();
                    }

                    @Override
                    public String getFilenameHint() {
                        return fileChooserParams.getFilenameHint();
                    }

                    @Override
                    public int getMode() {
                        return fileChooserParams.getMode();
                    }

                    @Override
                    public CharSequence getTitle() {
                        return fileChooserParams.getTitle();
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return fileChooserParams.isCaptureEnabled();
                    }
                });
            }

            // The core CustomViewCallback is wrapped so that the client's onCustomViewHidden
            // reaches the core. The custom View itself is forwarded unchanged.
            @Override
            public void onShowCustomView(View view, meco.webkit.WebChromeClient.CustomViewCallback callback) {
                chromeClient.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            // Same wrapping for the variant that also carries a requested orientation, which is
            // passed through as an int.
            @Override
            public void onShowCustomView(View view, int requestedOrientation, meco.webkit.WebChromeClient.CustomViewCallback callback) {
                chromeClient.onShowCustomView(view, requestedOrientation, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }
        };
        // Only the adapter is given to the core. The garnolix client never reaches internalView.
        internalView.setWebChromeClient(mecoClient);
    }

    /**
     * As in setWebChromeClient, the adapter captures the parameter client, so reassigning
     * viewClient later does not redirect callbacks.
     */
    @Override
    public void setWebViewClient(@NonNull WebViewClient client) {
        // Stored only for getWebViewClient, before the adapter is built.
        this.viewClient = client;
        // This adapter forwards every core navigation callback and replaces the core view argument
        // with the garnolix WebView. Results such as intercept responses and override flags are
        // returned unchanged, including null.
        meco.webkit.WebViewClient mecoClient = new meco.webkit.WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(meco.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(getWebView(InternalWebViewWrapper.this), url, isReload);
            }

            @Override
            public void onFormResubmission(@NonNull meco.webkit.WebView view, Message dontResend, Message resend) {
                client.onFormResubmission(getWebView(InternalWebViewWrapper.this), dontResend, resend);
            }

            @Override
            public void onLoadResource(@NonNull meco.webkit.WebView view, @Nullable String url) {
                client.onLoadResource(getWebView(InternalWebViewWrapper.this), url);
            }

            @Override
            public void onPageCommitVisible(@NonNull meco.webkit.WebView view, @Nullable String url) {
                client.onPageCommitVisible(getWebView(InternalWebViewWrapper.this), url);
            }

            @Override
            public void onPageFinished(@NonNull meco.webkit.WebView view, @Nullable String url) {
                client.onPageFinished(getWebView(InternalWebViewWrapper.this), url);
            }

            @Override
            public void onPageStarted(@NonNull meco.webkit.WebView view, @Nullable String url, @Nullable Bitmap favicon) {
                client.onPageStarted(getWebView(InternalWebViewWrapper.this), url, favicon);
            }

            @Override
            public void onReceivedClientCertRequest(meco.webkit.WebView view, ClientCertRequest request) {
                client.onReceivedClientCertRequest(getWebView(InternalWebViewWrapper.this), request);
            }

            // The core HttpAuthHandler is wrapped so that cancel, proceed and
            // useHttpAuthUsernamePassword reach it. The Handler message methods also reach it. The
            // HandlerLeak lint warning is suppressed for this anonymous class.
            @SuppressLint("HandlerLeak")
            @Override
            public void onReceivedHttpAuthRequest(meco.webkit.WebView view, HttpAuthHandler handler, String host, String realm) {
                client.onReceivedHttpAuthRequest(getWebView(InternalWebViewWrapper.this), new garnolix.webkit.HttpAuthHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }

                    @Override
                    public void dispatchMessage(Message msg) {
                        handler.dispatchMessage(msg);
                    }

                    @Override
                    public String getMessageName(Message msg) {
                        return handler.getMessageName(msg);
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        handler.handleMessage(msg);
                    }

                    // The username and password go to the core handler as given. The wrapper
                    // stores nothing.
                    @Override
                    public void proceed(String username, String password) {
                        handler.proceed(username, password);
                    }

                    @Override
                    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                        return handler.sendMessageAtTime(msg, uptimeMillis);
                    }

                    @Override
                    public String toString() {
                        return handler.toString();
                    }

                    @Override
                    public boolean useHttpAuthUsernamePassword() {
                        return handler.useHttpAuthUsernamePassword();
                    }
                }, host, realm);
            }

            @Override
            public void onReceivedHttpError(@NonNull meco.webkit.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                client.onReceivedHttpError(getWebView(InternalWebViewWrapper.this), request, errorResponse);
            }

            @Override
            public void onReceivedLoginRequest(meco.webkit.WebView view, String realm, String account, String args) {
                client.onReceivedLoginRequest(getWebView(InternalWebViewWrapper.this), realm, account, args);
            }

            // The core SslErrorHandler gets the same kind of wrapping. proceed and cancel go to
            // the core handler, and the SslError is forwarded unchanged.
            @SuppressLint("HandlerLeak")
            @Override
            public void onReceivedSslError(meco.webkit.WebView view, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(getWebView(InternalWebViewWrapper.this), new garnolix.webkit.SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }

                    @Override
                    public void dispatchMessage(Message msg) {
                        handler.dispatchMessage(msg);
                    }

                    @Override
                    public String getMessageName(Message msg) {
                        return handler.getMessageName(msg);
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        handler.handleMessage(msg);
                    }

                    // The client's choice to continue past the SSL error reaches the core handler
                    // only through this call.
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                        return handler.sendMessageAtTime(msg, uptimeMillis);
                    }

                    @Override
                    public String toString() {
                        return handler.toString();
                    }
                }, error);
            }

            // The client's boolean is handed back to the core as the answer to this callback.
            @Override
            public boolean onRenderProcessGone(meco.webkit.WebView view, RenderProcessGoneDetail detail) {
                return client.onRenderProcessGone(getWebView(InternalWebViewWrapper.this), detail);
            }

            @Override
            public void onScaleChanged(meco.webkit.WebView view, float oldScale, float newScale) {
                client.onScaleChanged(getWebView(InternalWebViewWrapper.this), oldScale, newScale);
            }

            @Override
            public void onTooManyRedirects(@NonNull meco.webkit.WebView view, @Nullable Message cancelMsg, @Nullable Message continueMsg) {
                client.onTooManyRedirects(getWebView(InternalWebViewWrapper.this), cancelMsg, continueMsg);
            }

            @Override
            public void onUnhandledKeyEvent(meco.webkit.WebView view, KeyEvent event) {
                client.onUnhandledKeyEvent(getWebView(InternalWebViewWrapper.this), event);
            }

            // The integer-code form and the request-based form further down are separate
            // overloads, each forwarded to the matching client overload.
            @Override
            public void onReceivedError(@NonNull meco.webkit.WebView view, int errorCode, @Nullable String description, @Nullable String failingUrl) {
                client.onReceivedError(getWebView(InternalWebViewWrapper.this), errorCode, description, failingUrl);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(@NonNull meco.webkit.WebView view, @Nullable String url) {
                return client.shouldInterceptRequest(getWebView(InternalWebViewWrapper.this), url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(@NonNull meco.webkit.WebView view, @Nullable String url) {
                return client.shouldOverrideUrlLoading(getWebView(InternalWebViewWrapper.this), url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(meco.webkit.WebView view, KeyEvent event) {
                return client.shouldOverrideKeyEvent(getWebView(InternalWebViewWrapper.this), event);
            }

            // Here the core error is wrapped instead of passed through. The request goes through
            // unchanged.
            @Override
            public void onReceivedError(@NonNull meco.webkit.WebView view, @Nullable WebResourceRequest request, @Nullable WebResourceError error) {
                // Description and code are read from the core error on each call, not copied when
                // the wrapper is built.
                client.onReceivedError(getWebView(InternalWebViewWrapper.this), request, new garnolix.webkit.WebResourceError() {
                    @Override
                    public CharSequence getDescription() {
                        return error.getDescription();
                    }

                    @Override
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }
                });
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(@NonNull meco.webkit.WebView view, @Nullable WebResourceRequest request) {
                return client.shouldInterceptRequest(getWebView(InternalWebViewWrapper.this), request);
            }

            // The String and WebResourceRequest overloads of this method and of
            // shouldInterceptRequest are forwarded separately, each to its own client overload.
            @Override
            public boolean shouldOverrideUrlLoading(@NonNull meco.webkit.WebView view, @Nullable WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(getWebView(InternalWebViewWrapper.this), request);
            }
        };
        // The recorded client and the installed adapter always come from the same call, because
        // this method sets both.
        internalView.setWebViewClient(mecoClient);
    }

    @Override
    public void zoomBy(float zoomFactor) {
        internalView.zoomBy(zoomFactor);
    }

    @Override
    public boolean zoomIn() {
        return internalView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return internalView.zoomOut();
    }

    // Enum settings are mapped between the two WebSettings types by ordinal
    public static class SettingsWrapper extends WebSettings {
        /**
         * The core settings instance that every getter and setter here forwards to. It is fixed at
         * construction.
         */
        public final meco.webkit.WebSettings webSettings;

        /**
         * Takes the core settings as given. getSettings supplies internalView.getSettings() and
         * keeps the result for reuse.
         */
        public SettingsWrapper(meco.webkit.WebSettings webSettings) {
            this.webSettings = webSettings;
        }

        @Override
        public void setEnableSmoothTransition(boolean enable) {
            webSettings.setEnableSmoothTransition(enable);
        }

        @Override
        public boolean enableSmoothTransition() {
            return webSettings.enableSmoothTransition();
        }

        @Override
        public void setUserAgentString(String userAgentString) {
            webSettings.setUserAgentString(userAgentString);
        }

        @Override
        public String getUserAgentString() {
            return webSettings.getUserAgentString();
        }

        @Override
        public void setNeedInitialFocus(boolean flag) {
            webSettings.setNeedInitialFocus(flag);
        }

        /**
         * Integer modes pass through unconverted, so the core reads the same number the garnolix
         * caller wrote. setMixedContentMode and setDisabledActionModeMenuItems work the same way.
         */
        @Override
        public void setCacheMode(int mode) {
            webSettings.setCacheMode(mode);
        }

        @Override
        public int getCacheMode() {
            return webSettings.getCacheMode();
        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(boolean require) {
            webSettings.setMediaPlaybackRequiresUserGesture(require);
        }

        @Override
        public boolean getMediaPlaybackRequiresUserGesture() {
            return webSettings.getMediaPlaybackRequiresUserGesture();
        }

        @Override
        public void setBuiltInZoomControls(boolean enabled) {
            webSettings.setBuiltInZoomControls(enabled);
        }

        @Override
        public boolean getBuiltInZoomControls() {
            return webSettings.getBuiltInZoomControls();
        }

        @Override
        public void setLightTouchEnabled(boolean enabled) {
            webSettings.setLightTouchEnabled(enabled);
        }

        @Override
        public boolean getLightTouchEnabled() {
            return webSettings.getLightTouchEnabled();
        }

        @Override
        public void setSupportZoom(boolean support) {
            webSettings.setSupportZoom(support);
        }

        @Override
        public boolean supportZoom() {
            return webSettings.supportZoom();
        }

        @Override
        public void setLoadsImagesAutomatically(boolean flag) {
            webSettings.setLoadsImagesAutomatically(flag);
        }

        @Override
        public boolean getLoadsImagesAutomatically() {
            return webSettings.getLoadsImagesAutomatically();
        }

        @Override
        public void setBlockNetworkImage(boolean flag) {
            webSettings.setBlockNetworkImage(flag);
        }

        @Override
        public boolean getBlockNetworkImage() {
            return webSettings.getBlockNetworkImage();
        }

        @Override
        public void setBlockNetworkLoads(boolean flag) {
            webSettings.setBlockNetworkLoads(flag);
        }

        @Override
        public boolean getBlockNetworkLoads() {
            return webSettings.getBlockNetworkLoads();
        }

        @Override
        public void setJavaScriptEnabled(boolean flag) {
            webSettings.setJavaScriptEnabled(flag);
        }

        @Override
        public boolean getJavaScriptEnabled() {
            return webSettings.getJavaScriptEnabled();
        }

        @Override
        public void setAllowUniversalAccessFromFileURLs(boolean flag) {
            webSettings.setAllowUniversalAccessFromFileURLs(flag);
        }

        @Override
        public boolean getAllowUniversalAccessFromFileURLs() {
            return webSettings.getAllowUniversalAccessFromFileURLs();
        }

        @Override
        public void setAllowFileAccessFromFileURLs(boolean flag) {
            webSettings.setAllowFileAccessFromFileURLs(flag);
        }

        @Override
        public boolean getAllowFileAccessFromFileURLs() {
            return webSettings.getAllowFileAccessFromFileURLs();
        }

        /**
         * The garnolix constant's position selects the core constant at the same position, so both
         * enums must list their constants in the same order. For example, ordinal 1 selects the
         * core's second constant. An ordinal beyond the core's range throws
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        public void setPluginState(PluginState state) {
            webSettings.setPluginState(meco.webkit.WebSettings.PluginState.values()[state.ordinal()]);
        }

        /**
         * Reverse direction: the core constant's ordinal indexes the garnolix values().
         */
        @Override
        public PluginState getPluginState() {
            meco.webkit.WebSettings.PluginState state = webSettings.getPluginState();
            // If the core enum has a constant at a position the garnolix enum lacks, this index
            // throws instead of returning.
            return PluginState.values()[state.ordinal()];
        }

        @Override
        public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
        }

        @Override
        public boolean getJavaScriptCanOpenWindowsAutomatically() {
            return webSettings.getJavaScriptCanOpenWindowsAutomatically();
        }

        @Override
        public void setMinimumFontSize(int size) {
            webSettings.setMinimumFontSize(size);
        }

        @Override
        public int getMinimumFontSize() {
            return webSettings.getMinimumFontSize();
        }

        @Override
        public void setMinimumLogicalFontSize(int size) {
            webSettings.setMinimumLogicalFontSize(size);
        }

        @Override
        public int getMinimumLogicalFontSize() {
            return webSettings.getMinimumLogicalFontSize();
        }

        @Override
        public void setDefaultFontSize(int size) {
            webSettings.setDefaultFontSize(size);
        }

        @Override
        public int getDefaultFontSize() {
            return webSettings.getDefaultFontSize();
        }

        @Override
        public void setDefaultFixedFontSize(int size) {
            webSettings.setDefaultFixedFontSize(size);
        }

        @Override
        public int getDefaultFixedFontSize() {
            return webSettings.getDefaultFixedFontSize();
        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {
            webSettings.setLoadWithOverviewMode(overview);
        }

        @Override
        public boolean getLoadWithOverviewMode() {
            return webSettings.getLoadWithOverviewMode();
        }

        @Override
        public void setUseWideViewPort(boolean use) {
            webSettings.setUseWideViewPort(use);
        }

        @Override
        public boolean getUseWideViewPort() {
            return webSettings.getUseWideViewPort();
        }

        @Override
        public void setSupportMultipleWindows(boolean support) {
            webSettings.setSupportMultipleWindows(support);
        }

        @Override
        public boolean supportMultipleWindows() {
            return webSettings.supportMultipleWindows();
        }

        /**
         * LayoutAlgorithm uses the same positional mapping, here from garnolix to core.
         */
        @Override
        public void setLayoutAlgorithm(LayoutAlgorithm l) {
            webSettings.setLayoutAlgorithm(meco.webkit.WebSettings.LayoutAlgorithm.values()[l.ordinal()]);
        }

        @Override
        public LayoutAlgorithm getLayoutAlgorithm() {
            // The core's current algorithm is mapped back by ordinal, so ordinal 0 in the core
            // returns the first garnolix constant.
            return LayoutAlgorithm.values()[webSettings.getLayoutAlgorithm().ordinal()];
        }

        @Override
        public void setStandardFontFamily(String font) {
            webSettings.setStandardFontFamily(font);
        }

        @Override
        public String getStandardFontFamily() {
            return webSettings.getStandardFontFamily();
        }

        @Override
        public void setFixedFontFamily(String font) {
            webSettings.setFixedFontFamily(font);
        }

        @Override
        public String getFixedFontFamily() {
            return webSettings.getFixedFontFamily();
        }

        @Override
        public void setSansSerifFontFamily(String font) {
            webSettings.setSansSerifFontFamily(font);
        }

        @Override
        public String getSansSerifFontFamily() {
            return webSettings.getSansSerifFontFamily();
        }

        @Override
        public void setSerifFontFamily(String font) {
            webSettings.setSerifFontFamily(font);
        }

        @Override
        public String getSerifFontFamily() {
            return webSettings.getSerifFontFamily();
        }

        @Override
        public void setCursiveFontFamily(String font) {
            webSettings.setCursiveFontFamily(font);
        }

        @Override
        public String getCursiveFontFamily() {
            return webSettings.getCursiveFontFamily();
        }

        @Override
        public void setFantasyFontFamily(String font) {
            webSettings.setFantasyFontFamily(font);
        }

        @Override
        public String getFantasyFontFamily() {
            return webSettings.getFantasyFontFamily();
        }

        /**
         * The text zoom percentage is forwarded as a plain int without conversion.
         */
        @Override
        public void setTextZoom(int textZoom) {
            webSettings.setTextZoom(textZoom);
        }

        @Override
        public int getTextZoom() {
            return webSettings.getTextZoom();
        }

        @Override
        public void setDefaultZoom(ZoomDensity zoom) {
            // The same ordinal mapping applies to ZoomDensity. For example, the third garnolix
            // constant becomes the third core constant.
            webSettings.setDefaultZoom(meco.webkit.WebSettings.ZoomDensity.values()[zoom.ordinal()]);
        }

        /**
         * The reverse of setDefaultZoom: the core constant's position picks the garnolix constant.
         */
        @Override
        public ZoomDensity getDefaultZoom() {
            return ZoomDensity.values()[webSettings.getDefaultZoom().ordinal()];
        }

        @Override
        public void setMixedContentMode(int mode) {
            webSettings.setMixedContentMode(mode);
        }

        @Override
        public int getMixedContentMode() {
            return webSettings.getMixedContentMode();
        }

        @Override
        public void setSafeBrowsingEnabled(boolean enabled) {
            webSettings.setSafeBrowsingEnabled(enabled);
        }

        @Override
        public boolean getSafeBrowsingEnabled() {
            return webSettings.getSafeBrowsingEnabled();
        }

        @Override
        public void setDisabledActionModeMenuItems(int menuItems) {
            webSettings.setDisabledActionModeMenuItems(menuItems);
        }

        @Override
        public int getDisabledActionModeMenuItems() {
            return webSettings.getDisabledActionModeMenuItems();
        }

        @Override
        public void setDatabasePath(String databasePath) {
            webSettings.setDatabasePath(databasePath);
        }

        @Override
        public String getDatabasePath() {
            return webSettings.getDatabasePath();
        }

        /**
         * Write-only in this wrapper, because no matching getter is overridden here. The same
         * applies to setGeolocationEnabled and the three app-cache setters.
         */
        @Override
        public void setGeolocationDatabasePath(String databasePath) {
            webSettings.setGeolocationDatabasePath(databasePath);
        }

        @Override
        public void setGeolocationEnabled(boolean flag) {
            webSettings.setGeolocationEnabled(flag);
        }

        @Override
        public void setAppCacheEnabled(boolean flag) {
            webSettings.setAppCacheEnabled(flag);
        }

        @Override
        public void setAppCachePath(String appCachePath) {
            webSettings.setAppCachePath(appCachePath);
        }

        @Override
        public void setAppCacheMaxSize(long appCacheMaxSize) {
            webSettings.setAppCacheMaxSize(appCacheMaxSize);
        }

        /**
         * File, content, form-data and password flags are all plain booleans forwarded in both
         * directions.
         */
        @Override
        public boolean getAllowFileAccess() {
            return webSettings.getAllowFileAccess();
        }

        @Override
        public void setAllowFileAccess(boolean allow) {
            webSettings.setAllowFileAccess(allow);
        }

        @Override
        public boolean getAllowContentAccess() {
            return webSettings.getAllowContentAccess();
        }

        @Override
        public void setAllowContentAccess(boolean allow) {
            webSettings.setAllowContentAccess(allow);
        }

        @Override
        public void setDefaultTextEncodingName(String encoding) {
            webSettings.setDefaultTextEncodingName(encoding);
        }

        @Override
        public String getDefaultTextEncodingName() {
            return webSettings.getDefaultTextEncodingName();
        }

        @Override
        public void setDisplayZoomControls(boolean flag) {
            webSettings.setDisplayZoomControls(flag);
        }

        @Override
        public boolean getDisplayZoomControls() {
            return webSettings.getDisplayZoomControls();
        }

        @Override
        public void setSaveFormData(boolean save) {
            webSettings.setSaveFormData(save);
        }

        @Override
        public boolean getSaveFormData() {
            return webSettings.getSaveFormData();
        }

        @Override
        public void setSavePassword(boolean save) {
            webSettings.setSavePassword(save);
        }

        @Override
        public boolean getSavePassword() {
            return webSettings.getSavePassword();
        }


        @Override
        public void setDomStorageEnabled(boolean flag) {
            webSettings.setDomStorageEnabled(flag);
        }

        @Override
        public boolean getDomStorageEnabled() {
            return webSettings.getDomStorageEnabled();
        }

        @Override
        public void setDatabaseEnabled(boolean enabled) {
            webSettings.setDatabaseEnabled(enabled);
        }

        @Override
        public boolean getDatabaseEnabled() {
            return webSettings.getDatabaseEnabled();
        }

        /**
         * Positional enum mapping again. Only the setter is overridden, so this priority is not
         * read back through this wrapper.
         */
        @Override
        public void setRenderPriority(RenderPriority priority) {
            webSettings.setRenderPriority(meco.webkit.WebSettings.RenderPriority.values()[priority.ordinal()]);
        }

        @Override
        public void setOffscreenPreRaster(boolean enable) {
            webSettings.setOffscreenPreRaster(enable);
        }

        @Override
        public boolean getOffscreenPreRaster() {
            return webSettings.getOffscreenPreRaster();
        }

    }
}
