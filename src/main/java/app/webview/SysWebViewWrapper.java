/*
 * Puts the platform WebView, held as a SysWebViewImpl built from the outer garnolix WebView's
 * context, behind the MecoWebView and MecoWebViewCompat interfaces, so callers use one API
 * whatever kernel is in use. Outgoing calls go to sysWebView, and API-level checks return fixed
 * values or log and skip where older platforms lack a method. Incoming callbacks go the other way:
 * setWebViewClient, setWebChromeClient and the listener setters install platform adapters that
 * convert arguments to garnolix types and name the outer webView as the source. Touch and scroll
 * calls consult touchEventDelegate and scrollChangeListener each time they run, while the super_
 * methods reach sysWebView's super-prefixed methods directly.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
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
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.meco.base.WebViewType;

import reflect.ReflectInvoker;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import meco.logger.MLog;
import meco.webkit.WebMessage;
import meco.webkit.WebMessagePort;

import garnolix.provider.impl.SysWebViewImpl;
import garnolix.webkit.TouchEventDelegate;
import garnolix.webkit.WebChromeClient;
import garnolix.webkit.WebSettings;
import garnolix.webkit.WebView;
import garnolix.webkit.WebViewClient;
import garnolix.webkit.extension.OnScrollChangeListener;

import kernel.CacheImageCallback;
import kernel.ForceDarkHelper;
import kernel.MecoWebView;
import kernel.MecoWebViewCompat;

import settings.MecoSettings;

import settingsimpl.MecoSettingsImpl;

/**
 * Adapts the system android.webkit.WebView, through SysWebViewImpl, to the MecoWebView interface.
 * Calls go to sysWebView, and callbacks coming back are converted to garnolix types with webView, the
 * outer view, reported as their source.
 */
public class SysWebViewWrapper implements MecoWebView, MecoWebViewCompat {
    /**
     * Log tag shared by every MLog call in this class, including the calls made inside the
     * anonymous adapters.
     */
    private static final String TAG = "Meco.SysWebViewWrapper";

    /**
     * Outer garnolix view. Callbacks that carry a view argument report this one, through
     * getWebView, in place of the inner platform view.
     */
    public final WebView webView;
    /**
     * Inner platform view that does the real work. It is final, so it is created once in the
     * constructor and never replaced.
     */
    public final SysWebViewImpl sysWebView;
    /**
     * Last client passed to setWebViewClient, kept only so getWebViewClient can return it. The
     * installed adapter holds its own reference to the client it was given.
     */
    public WebViewClient webViewClient;
    /**
     * Last client passed to setWebChromeClient, kept for getWebChromeClient. The adapter installed
     * at that time captured the same object.
     */
    public WebChromeClient webChromeClient;
    /**
     * Read on each touch, scroll and over-scroll call. When it is non-null, those calls go to it
     * together with sysWebView instead of straight to sysWebView. setTouchEventDelegate sets it,
     * and nothing in this class clears it.
     */
    @Nullable
    public TouchEventDelegate touchEventDelegate;
    /**
     * Set by setOnScrollChangeListener. When it is non-null, onScrollChanged notifies it and skips
     * touchEventDelegate.
     */
    @Nullable
    public OnScrollChangeListener scrollChangeListener;

    /**
     * Builds the inner view from the outer view's context, so webView must be non-null when this
     * runs. The inner view is not added to any parent here.
     */
    public SysWebViewWrapper(WebView webView) {
        this.webView = webView;
        this.sysWebView = new SysWebViewImpl(webView.getContext());
    }

    /**
     * Factory that returns the wrapper typed as MecoWebView. Each call makes a new wrapper and a
     * new inner view.
     */
    public static MecoWebView create(WebView webView) {
        return new SysWebViewWrapper(webView);
    }

    /**
     * When a delegate is set, it gets sysWebView and handles the call, and the inner computeScroll
     * is not called here. super_computeScroll below gives a direct path to
     * sysWebView.superComputeScroll.
     */
    @Override
    public void computeScroll() {
        if (touchEventDelegate != null) {
            touchEventDelegate.computeScroll(sysWebView);
        } else {
            sysWebView.computeScroll();
        }
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        return sysWebView.createPrintDocumentAdapter();
    }

    /**
     * Message channels are not offered on this path. A warning is logged and an empty array, not
     * null, is returned, so a caller that reads the first port must check the length first.
     */
    @Override
    public @Nullable WebMessagePort[] createWebMessageChannel() {
        MLog.w(TAG, "createWebMessageChannel: do not support system kernel");
        return new WebMessagePort[0];
    }

    /**
     * Same routing as computeScroll. The delegate's boolean replaces the inner view's result, so
     * if the delegate returns false the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchEventDelegate != null ? touchEventDelegate.dispatchTouchEvent(event, sysWebView) : sysWebView.dispatchTouchEvent(event);
    }

    /**
     * The method is looked up on android.webkit.WebView itself, not on the runtime class of
     * sysWebView, and invoked on sysWebView with no arguments. Any exception is logged and
     * swallowed.
     */
    @Override
    public int getContentWidth() {
        // getContentWidth is not public on the system WebView, so it is called by reflection
        try {
            Class<?> nativeViewClass = Class.forName("android.webkit.WebView");
            Object contentWidth = ReflectInvoker.invokeMethod(sysWebView, nativeViewClass, "getContentWidth", null, null);
            if (contentWidth instanceof Integer) {
                return (int) contentWidth;
            }
        } catch (Exception e) {
            MLog.e(TAG, "getContentWidth", e);
        }
        // 0 is the fallback both for a failed lookup and for a result that is not an Integer, so a
        // caller cannot tell a failure from a page of zero width.
        return 0;
    }

    /**
     * Below Android Q (API 29) this returns 0 without a log. On Q and later the value comes from
     * the inner view's WebSettings.
     */
    @Override
    public int getForceDark() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? sysWebView.getSettings().getForceDark() : 0;
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        // Type and extra are copied into a new garnolix result, so later changes on the native object
        // are not seen.
        final android.webkit.WebView.HitTestResult nativeResult = sysWebView.getHitTestResult();
        WebView.HitTestResult result = new WebView.HitTestResult();
        result.setExtra(nativeResult.getExtra());
        result.setType(nativeResult.getType());
        return result;
    }

    /**
     * The renderer priority methods need API 26 (O). Below that, this returns false and logs a
     * warning.
     */
    @Override
    public boolean getRendererPriorityWaivedWhenNotVisible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return sysWebView.getRendererPriorityWaivedWhenNotVisible();
        } else {
            MLog.w(TAG, "getRendererPriorityWaivedWhenNotVisible: do not support under O");
            return false;
        }
    }

    /**
     * Below O this returns -1 and logs, so callers must handle -1 apart from the platform's
     * priority constants.
     */
    @Override
    public int getRendererRequestedPriority() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return sysWebView.getRendererRequestedPriority();
        } else {
            MLog.w(TAG, "getRendererPriorityPolicy: do not support under O");
            return -1;
        }
    }

    /**
     * Below Android P (API 28) this returns null after logging, so callers must check for null
     * before they use the looper.
     */
    @Override
    public Looper getWebViewLooper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return sysWebView.getWebViewLooper();
        } else {
            MLog.w(TAG, "getWebViewLooper: do not support under P");
            return null;
        }
    }

    /**
     * The header map goes to the inner view unchanged. The overload without headers appears
     * further down.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        sysWebView.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Same delegate routing as dispatchTouchEvent. The delegate's answer decides whether the outer
     * view takes over the gesture stream.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchEventDelegate != null ? touchEventDelegate.onInterceptTouchEvent(event, sysWebView) : sysWebView.onInterceptTouchEvent(event);
    }

    /**
     * When a delegate is present, it gets the clamp flags and sysWebView, and the inner
     * onOverScrolled is not called here.
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (touchEventDelegate != null) {
            touchEventDelegate.onOverScrolled(scrollX, scrollY, clampedX, clampedY, sysWebView);
        } else {
            sysWebView.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Three cases are checked in order. If a scroll listener is set, it is told first and the
     * inner view's onScrollChanged still runs, while the delegate is skipped even if one is set.
     * If only a delegate is set, it runs and the early return skips the inner call. With neither,
     * only the inner call runs. For example, with both set, a move from (0,0) to (0,120) reaches
     * the listener and sysWebView but not the delegate.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(sysWebView, l, t, oldl, oldt);
        } else if (touchEventDelegate != null) {
            touchEventDelegate.onScrollChanged(l, t, oldl, oldt, sysWebView);
            // Returning here keeps the inner view's own onScrollChanged from running after the
            // delegate has handled the change.
            return;
        }
        sysWebView.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Same routing as the other touch entry points. The delegate's boolean is returned as the
     * result when a delegate is present.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEventDelegate != null ? touchEventDelegate.onTouchEvent(event, sysWebView) : sysWebView.onTouchEvent(event);
    }

    /**
     * All nine arguments pass through in the same order, with sysWebView added last for the
     * delegate.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return touchEventDelegate != null ? touchEventDelegate.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent, sysWebView) : sysWebView.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Not supported here. The message and origin are dropped after a warning and no error is
     * raised, so the log is the caller's only signal.
     */
    @Override
    public void postWebMessage(@NonNull WebMessage message, @NonNull Uri targetOrigin) {
        MLog.w(TAG, "postWebMessage: do not support system kernel");
    }

    @Override
    public void saveWebArchive(String filename) {
        sysWebView.saveWebArchive(filename);
    }

    /**
     * Each call builds a fresh platform listener and installs it on the inner view. The null check
     * runs when a result arrives, so passing null still installs a listener; it ignores results
     * instead of removing the listener.
     */
    @Override
    public void setFindListener(WebView.FindListener findListener) {
        android.webkit.WebView.FindListener l = new android.webkit.WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                if (findListener != null)
                    findListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
            }
        };
        sysWebView.setFindListener(l);
    }

    /**
     * On Q and later this writes to the inner view's WebSettings. Below Q the value is dropped
     * without a log, unlike the renderer priority setter.
     */
    @Override
    public void setForceDark(int forceDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sysWebView.getSettings().setForceDark(forceDark);
        }
    }

    /**
     * The listener is kept both here, for the routing in onScrollChanged, and on the inner view.
     * Passing null clears the field, so onScrollChanged falls back to the delegate or to the inner
     * view.
     */
    @Override
    public void setOnScrollChangeListener(@Nullable OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
        sysWebView.setOnScrollChangeListener(listener);
    }

    /**
     * The adapter drops the platform view argument and reports the outer webView, while the
     * Picture passes through unchanged. The listener is captured when it is set, so a later call
     * replaces the adapter instead of updating it.
     */
    @Override
    public void setPictureListener(WebView.PictureListener pictureListener) {
        android.webkit.WebView.PictureListener l = new android.webkit.WebView.PictureListener() {
            @Override
            public void onNewPicture(android.webkit.WebView nView, Picture picture) {
                pictureListener.onNewPicture(getWebView(SysWebViewWrapper.this), picture);
            }
        };
        sysWebView.setPictureListener(l);
    }

    /**
     * Takes effect only on O and later. Below O the request is logged and ignored, and the getters
     * above then report false and -1.
     */
    @Override
    public void setRendererPriorityPolicy(int rendererPriority, boolean waivedWhenNotVisible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sysWebView.setRendererPriorityPolicy(rendererPriority, waivedWhenNotVisible);
        } else {
            MLog.w(TAG, "setRendererPriorityPolicy: do not support under O");
        }
    }

    /**
     * The delegate is stored here for this class's routing and also handed to the inner view. The
     * parameter is non-null, so this class offers no way to unset it.
     */
    @Override
    public void setTouchEventDelegate(@NonNull TouchEventDelegate delegate) {
        this.touchEventDelegate = delegate;
        sysWebView.setTouchEventDelegate(delegate);
    }

    /**
     * The client is stored for getWebChromeClient and captured by a new platform adapter that the
     * inner view then uses. Callbacks with a view argument report the outer webView. JS dialog
     * results, custom-view callbacks and file-chooser parameters are wrapped into garnolix types,
     * and other arguments pass through. client must be non-null when callbacks arrive, since each
     * adapter method calls it directly.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        this.webChromeClient = client;
        android.webkit.WebChromeClient originClient = new android.webkit.WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                client.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The platform callback is wrapped so the client sees the garnolix
                // CustomViewCallback type. Calling onCustomViewHidden on it tells the inner view
                // that the custom view is gone.
                client.onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return client.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                // Same wrapping as the overload above. requestedOrientation passes through
                // unchanged.
                client.onShowCustomView(view, requestedOrientation, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return client.getDefaultVideoPoster();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return client.getVideoLoadingProgressView();
            }

            // The platform ValueCallback passes through unwrapped, so the client fills in visited
            // URLs on it directly.
            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                client.getVisitedHistory(callback);
            }

            @Override
            public void onCloseWindow(android.webkit.WebView nView) {
                client.onCloseWindow(getWebView(SysWebViewWrapper.this));
            }

            // resultMsg goes to the client untouched, and the client's boolean goes back to the
            // inner view unchanged. Only the view argument is swapped for the outer webView.
            @Override
            public boolean onCreateWindow(android.webkit.WebView nView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return client.onCreateWindow(getWebView(SysWebViewWrapper.this), isDialog, isUserGesture, resultMsg);
            }

            // QuotaUpdater passes through, so the client answers the platform directly with the
            // new quota.
            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize,
                                                long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                client.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                client.onGeolocationPermissionsHidePrompt();
            }

            // The platform Callback passes through, so the client's answer for the origin goes
            // straight to the platform.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
                // A new wrapper is made for each dialog by jsResultOf. confirm and cancel on it
                // act on the native result, which resumes the page's script.
                return client.onJsAlert(getWebView(SysWebViewWrapper.this), url, message, jsResultOf(SysWebViewWrapper.this, result));
            }

            @Override
            public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, JsResult result) {
                // Same wrapping as onJsAlert. The boolean tells the inner view whether the client
                // handles the dialog itself.
                return client.onJsBeforeUnload(getWebView(SysWebViewWrapper.this), url, message, jsResultOf(SysWebViewWrapper.this, result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
                return client.onJsConfirm(getWebView(SysWebViewWrapper.this), url, message, jsResultOf(SysWebViewWrapper.this, result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Wrapped by jsPromptResultOf, so confirm(String) hands the typed value back to
                // the page's prompt call.
                return client.onJsPrompt(getWebView(SysWebViewWrapper.this), url, message, defaultValue, jsPromptResultOf(SysWebViewWrapper.this, result));
            }

            @Override
            public boolean onJsTimeout() {
                return client.onJsTimeout();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // PermissionRequest passes through unwrapped, so grant or deny on it goes straight
                // to the platform.
                client.onPermissionRequest(request);
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                client.onPermissionRequestCanceled(request);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView nView, int newProgress) {
                // newProgress passes unchanged. Only the view argument is swapped for the outer
                // webView.
                client.onProgressChanged(getWebView(SysWebViewWrapper.this), newProgress);
            }

            @Override
            public void onReceivedIcon(android.webkit.WebView nView, Bitmap icon) {
                client.onReceivedIcon(getWebView(SysWebViewWrapper.this), icon);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView nView, String title) {
                client.onReceivedTitle(getWebView(SysWebViewWrapper.this), title);
            }

            @Override
            public void onReceivedTouchIconUrl(android.webkit.WebView nView, String url, boolean precomposed) {
                client.onReceivedTouchIconUrl(getWebView(SysWebViewWrapper.this), url, precomposed);
            }

            @Override
            public void onRequestFocus(android.webkit.WebView nView) {
                client.onRequestFocus(getWebView(SysWebViewWrapper.this));
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The params adapter is built for each callback and reads each value live from the
                // platform params instead of copying them. filePathCallback passes through, so the
                // client answers the platform with the chosen URIs, or with null.
                return client.onShowFileChooser(getWebView(SysWebViewWrapper.this), filePathCallback, new WebChromeClient.FileChooserParams() {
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
        };
        // Installing this adapter on the inner view replaces any adapter set by an earlier call.
        sysWebView.setWebChromeClient(originClient);
    }

    /**
     * The client is stored first so getWebViewClient returns it, then wrapped in a native adapter.
     * Each callback reports the outer webView instead of the inner view, and platform objects are
     * converted to garnolix types where the signatures differ. Each call installs a fresh adapter,
     * and the client must be non-null when callbacks arrive.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        android.webkit.WebViewClient originClient = new android.webkit.WebViewClient() {
            @Override
            public void onReceivedError(android.webkit.WebView nView, int errorCode, String description, String failingUrl) {
                // Legacy error callback with an int code and a description. The API 23 overload
                // below carries the request and a wrapped error object.
                client.onReceivedError(getWebView(SysWebViewWrapper.this), errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
                // A null return lets the inner view load the resource itself, and a non-null
                // response from the client is served instead.
                return client.shouldInterceptRequest(getWebView(SysWebViewWrapper.this), url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // true from the client stops the inner view from loading the URL, and false lets
                // it continue.
                return client.shouldOverrideUrlLoading(getWebView(SysWebViewWrapper.this), url);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(android.webkit.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // The platform error is wrapped by webResourceErrorOf on each call, while the
                // request passes through unwrapped.
                client.onReceivedError(getWebView(SysWebViewWrapper.this), webResourceRequest, webResourceErrorOf(SysWebViewWrapper.this, webResourceError));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
                return client.shouldInterceptRequest(getWebView(SysWebViewWrapper.this), request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(getWebView(SysWebViewWrapper.this), request);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(getWebView(SysWebViewWrapper.this), url, isReload);
            }

            @Override
            public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
                // Both Message arguments go to the client unchanged, and the client sends one of
                // them to choose.
                client.onFormResubmission(getWebView(SysWebViewWrapper.this), dontResend, resend);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(getWebView(SysWebViewWrapper.this), url);
            }

            @Override
            public void onPageCommitVisible(android.webkit.WebView view, String url) {
                client.onPageCommitVisible(getWebView(SysWebViewWrapper.this), url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(getWebView(SysWebViewWrapper.this), url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                // The URL and favicon pass unchanged. onPageFinished above reports the same URL
                // when loading ends.
                client.onPageStarted(getWebView(SysWebViewWrapper.this), url, favicon);
            }

            @Override
            public void onReceivedClientCertRequest(android.webkit.WebView view, ClientCertRequest request) {
                // ClientCertRequest passes through unwrapped, so the client answers the platform
                // directly.
                client.onReceivedClientCertRequest(getWebView(SysWebViewWrapper.this), request);
            }

            // The auth handler is wrapped so the client works with the garnolix type. proceed and
            // cancel go straight to the native handler, which decides whether the request
            // continues.
            @SuppressLint("HandlerLeak")
            @Override
            public void onReceivedHttpAuthRequest(android.webkit.WebView view, final HttpAuthHandler handler, String host, String realm) {
                client.onReceivedHttpAuthRequest(getWebView(SysWebViewWrapper.this), new garnolix.webkit.HttpAuthHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }

                    @Override
                    public void dispatchMessage(Message msg) {
                        // The Handler methods are forwarded as well, so messages sent through the
                        // wrapper land on the native handler.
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

                    @Override
                    public void proceed(String username, String password) {
                        // The credentials go to the native handler unchanged, and the wrapper
                        // keeps no copy.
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
                        // Forwards the platform's answer on whether stored credentials for this
                        // host are suitable to use.
                        return handler.useHttpAuthUsernamePassword();
                    }
                }, host, realm);
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // errorResponse is the platform WebResourceResponse, passed without conversion.
                client.onReceivedHttpError(getWebView(SysWebViewWrapper.this), request, errorResponse);
            }

            @Override
            public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account, String args) {
                client.onReceivedLoginRequest(getWebView(SysWebViewWrapper.this), realm, account, args);
            }

            // The SSL handler is wrapped so the client works with the garnolix type. proceed and
            // cancel go straight to the native handler, which decides whether the load continues.
            @SuppressLint("HandlerLeak")
            @Override
            public void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(getWebView(SysWebViewWrapper.this), new garnolix.webkit.SslErrorHandler() {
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

                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                        // Like the auth wrapper, message sending is forwarded so it reaches the
                        // native handler's queue.
                        return handler.sendMessageAtTime(msg, uptimeMillis);
                    }

                    @Override
                    public String toString() {
                        return handler.toString();
                    }
                }, error);
            }

            @Override
            public boolean onRenderProcessGone(android.webkit.WebView view, RenderProcessGoneDetail detail) {
                // The client's boolean goes back unchanged. On the platform, false means the app
                // process is ended after the renderer is lost.
                return client.onRenderProcessGone(getWebView(SysWebViewWrapper.this), detail);
            }

            @Override
            public void onSafeBrowsingHit(android.webkit.WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                // threatType and the SafeBrowsingResponse pass through, so the client answers the
                // platform directly.
                client.onSafeBrowsingHit(getWebView(SysWebViewWrapper.this), request, threatType, callback);
            }

            @Override
            public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
                client.onScaleChanged(getWebView(SysWebViewWrapper.this), oldScale, newScale);
            }

            @Override
            public void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg, Message continueMsg) {
                // cancelMsg and continueMsg pass unchanged, and the client sends one of them to
                // choose.
                client.onTooManyRedirects(getWebView(SysWebViewWrapper.this), cancelMsg, continueMsg);
            }

            @Override
            public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
                client.onUnhandledKeyEvent(getWebView(SysWebViewWrapper.this), event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
                // true from the client keeps the key event away from the inner view.
                return client.shouldOverrideKeyEvent(getWebView(SysWebViewWrapper.this), event);
            }
        };
        // Installing this adapter on the inner view replaces any adapter set by an earlier call.
        sysWebView.setWebViewClient(originClient);
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return sysWebView.createPrintDocumentAdapter(documentName);
    }

    @Override
    public void loadUrl(String url) {
        sysWebView.loadUrl(url);
    }

    @Override
    public void saveWebArchive(String filename, boolean autoname, ValueCallback<String> callback) {
        sysWebView.saveWebArchive(filename, autoname, callback);
    }

    /**
     * These static helpers take the wrapper explicitly. The anonymous adapters call them with
     * SysWebViewWrapper.this to reach the outer view and the wrap methods.
     */
    public static WebView getWebView(SysWebViewWrapper wrapper) {
        return wrapper.webView;
    }

    /**
     * Builds a fresh garnolix error on each call through wrapWebResourceError. Nothing is cached.
     */
    public static garnolix.webkit.WebResourceError webResourceErrorOf(SysWebViewWrapper wrapper, WebResourceError nativeError) {
        return wrapper.wrapWebResourceError(nativeError);
    }

    /**
     * Builds a new JsResult adapter for each dialog. It holds nativeResult for as long as the
     * caller keeps it.
     */
    public static garnolix.webkit.JsResult jsResultOf(SysWebViewWrapper wrapper, JsResult nativeResult) {
        return wrapper.wrapJsResult(nativeResult);
    }

    public static garnolix.webkit.JsPromptResult jsPromptResultOf(SysWebViewWrapper wrapper, JsPromptResult nativeResult) {
        return wrapper.wrapJsPromptResult(nativeResult);
    }

    /**
     * Returns this wrapper itself, so super_ calls made through the returned object reach the
     * super_ methods at the end of this class.
     */
    @Override
    public MecoWebViewCompat getSuperDelegate() {
        return this;
    }

    /**
     * The object and name go to the inner view unchanged. removeJavascriptInterface below takes
     * the same name to remove it.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void addJavascriptInterface(Object object, String name) {
        sysWebView.addJavascriptInterface(object, name);
    }

    /**
     * Returns an adapter whose confirm and cancel act on nativeResult directly and whose getters
     * read it through reflection. A new adapter is built on each call.
     */
    public final garnolix.webkit.JsPromptResult wrapJsPromptResult(final JsPromptResult nativeResult) {
        final garnolix.webkit.JsPromptResult jsPromptResult = new garnolix.webkit.JsPromptResult(null) {
            @Override
            public void confirm() {
                nativeResult.confirm();
            }

            @Override
            public boolean getResult() {
                // Returns false when the method can't be found or invoked, or does not yield a boolean.
                try {
                    // The lookup is made on JsResult.class, the same lookup wrapJsResult uses, and
                    // is invoked with no arguments.
                    Object result = ReflectInvoker.getMethodResult(nativeResult, JsResult.class,
                            "getResult", null, null);
                    return result instanceof Boolean && (Boolean) result;
                } catch (NoSuchMethodException e) {
                    MLog.e(TAG, "getResult: ", e);
                } catch (InvocationTargetException e) {
                    MLog.e(TAG, "getResult: ", e);
                } catch (IllegalAccessException e) {
                    MLog.e(TAG, "getResult: ", e);
                }
                return false;
            }

            @Override
            public String getStringResult() {
                try {
                    // getStringResult is looked up on JsPromptResult.class and invoked with no
                    // arguments. A null result stays null.
                    Object jsPromptResult = ReflectInvoker.getMethodResult(nativeResult, JsPromptResult.class,
                            "getStringResult", null, null);
                    return jsPromptResult != null ? (String) jsPromptResult : null;
                } catch (NoSuchMethodException e) {
                    MLog.e(TAG, "getStringResult: ", e);
                } catch (InvocationTargetException e) {
                    MLog.e(TAG, "getStringResult: ", e);
                } catch (IllegalAccessException e) {
                    MLog.e(TAG, "getStringResult: ", e);
                }
                // null here covers both a failed lookup and a prompt that has no string result.
                return null;
            }

            @Override
            public void confirm(String result) {
                // The string goes back to the page as the prompt's return value.
                nativeResult.confirm(result);
            }

            @Override
            public void cancel() {
                nativeResult.cancel();
            }
        };
        return jsPromptResult;
    }

    /**
     * Adapter for alert, confirm and beforeunload results. confirm and cancel act on nativeResult
     * at once, and getResult reads it through reflection.
     */
    public final garnolix.webkit.JsResult wrapJsResult(final JsResult nativeResult) {
        final garnolix.webkit.JsResult jsResult = new garnolix.webkit.JsResult(null) {
            @Override
            public boolean getResult() {
                // Returns false when the method can't be found or invoked, or does not yield a boolean.
                try {
                    Object result = ReflectInvoker.getMethodResult(nativeResult, JsResult.class,
                            "getResult", null, null);
                    return result instanceof Boolean && (Boolean) result;
                } catch (NoSuchMethodException e) {
                    MLog.e(TAG, "getResult: ", e);
                } catch (InvocationTargetException e) {
                    MLog.e(TAG, "getResult: ", e);
                } catch (IllegalAccessException e) {
                    MLog.e(TAG, "getResult: ", e);
                }
                return false;
            }

            @Override
            public void cancel() {
                nativeResult.cancel();
            }

            @Override
            public void confirm() {
                nativeResult.confirm();
            }
        };
        return jsResult;
    }

    /**
     * Navigation history belongs to sysWebView. These checks, and goBack, goForward and
     * goBackOrForward below, all read or move that history.
     */
    @Override
    public boolean canGoBack() {
        return sysWebView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        // steps is signed: a negative value counts back and a positive one counts forward. For
        // example, -2 asks whether two entries back exist.
        return sysWebView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return sysWebView.canGoForward();
    }

    @Override
    public boolean canZoomIn() {
        return sysWebView.canZoomIn();
    }

    @Override
    public boolean canZoomOut() {
        return sysWebView.canZoomOut();
    }

    @Override
    public Picture capturePicture() {
        return sysWebView.capturePicture();
    }

    /**
     * There is no separate viewport capture here. This returns the same Picture as capturePicture.
     */
    @Override
    public Picture captureViewportPicture() {
        return capturePicture();
    }

    @Override
    public void captureWholePicture(WebView.CapturePictureCallback callback) {
        // whole-page capture is not available here; report an empty result
        if (callback != null) callback.endCapture(null);
    }

    /**
     * On the platform the cache is shared by all WebViews in the app, so this clears it for them
     * too. true also removes disk files.
     */
    @Override
    public void clearCache(boolean includeDiskFiles) {
        sysWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        sysWebView.clearFormData();
    }

    @Override
    public void clearHistory() {
        sysWebView.clearHistory();
    }

    @Override
    public void clearMatches() {
        sysWebView.clearMatches();
    }

    @Override
    public void clearSslPreferences() {
        sysWebView.clearSslPreferences();
    }

    @Override
    public void clearView() {
        sysWebView.clearView();
    }

    /**
     * Scroll metrics come from the inner view, matching getWebScrollX and getWebScrollY below,
     * which also read sysWebView.
     */
    @Override
    public int computeHorizontalScrollExtent() {
        return sysWebView.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return sysWebView.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return sysWebView.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return sysWebView.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return sysWebView.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return sysWebView.computeVerticalScrollRange();
    }

    /**
     * Returns the platform list type, not a garnolix copy. saveState and restoreState below return
     * the same type.
     */
    @Override
    public WebBackForwardList copyBackForwardList() {
        return sysWebView.copyBackForwardList();
    }

    /**
     * Anonymous adapter that reads the description and code from nativeError each time they are
     * asked for, so it holds no copy.
     */
    public final garnolix.webkit.WebResourceError wrapWebResourceError(final WebResourceError nativeError) {
        final garnolix.webkit.WebResourceError webResourceError = new garnolix.webkit.WebResourceError() {
            @Override
            public CharSequence getDescription() {
                return nativeError.getDescription();
            }

            @Override
            public int getErrorCode() {
                return nativeError.getErrorCode();
            }
        };
        return webResourceError;
    }

    /**
     * Destroys only the inner view. The fields here keep their references, so no further calls
     * should reach sysWebView after this.
     */
    @Override
    public void destroy() {
        sysWebView.destroy();
    }

    /**
     * The answer comes back later, when the platform sends response. Nothing is returned here.
     */
    @Override
    public void documentHasImages(Message response) {
        sysWebView.documentHasImages(response);
    }

    /**
     * The platform calls resultCallback with the script's result as a JSON string.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        sysWebView.evaluateJavascript(script, resultCallback);
    }

    /**
     * Returns a match count at once. findAllAsync below reports through the listener installed by
     * setFindListener instead.
     */
    @Override
    public int findAll(String find) {
        return sysWebView.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        sysWebView.findAllAsync(find);
    }

    @Override
    public void findNext(boolean forward) {
        // forward picks the direction. Results also arrive through the find listener.
        sysWebView.findNext(forward);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        sysWebView.flingScroll(vx, vy);
    }

    @Override
    public void freeMemory() {
        sysWebView.freeMemory();
    }

    @Override
    public int getCacheImage(String imageUrl, CacheImageCallback filePathCallback) {
        // cached images are not available here; report failure right away
        filePathCallback.onResult(-1, false, imageUrl, null);
        // The callback runs before this returns, on the caller's thread, so it must be non-null.
        // The same -1 is returned so both paths agree.
        return -1;
    }

    @Override
    public SslCertificate getCertificate() {
        return sysWebView.getCertificate();
    }

    @Override
    public int getContentHeight() {
        return sysWebView.getContentHeight();
    }

    @Override
    public Bitmap getFavicon() {
        return sysWebView.getFavicon();
    }

    /**
     * Strategy handling is left to ForceDarkHelper, given this wrapper. setForceDarkStrategy below
     * takes the same route.
     */
    @Override
    public int getForceDarkStrategy() {
        return ForceDarkHelper.getForceDarkStrategy(this);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return sysWebView.getHttpAuthUsernamePassword(host, realm);
    }

    /**
     * A new MecoSettingsImpl is made on each call, with no reference to this wrapper or its inner
     * view.
     */
    @Override
    public MecoSettings getMecoSettings() {
        return new MecoSettingsImpl();
    }

    @Override
    public String getOriginalUrl() {
        return sysWebView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return sysWebView.getProgress();
    }

    @Override
    public float getScale() {
        return sysWebView.getScale();
    }

    @Override
    public String getTitle() {
        return sysWebView.getTitle();
    }

    @Override
    public String getUrl() {
        return sysWebView.getUrl();
    }

    /**
     * Each call returns a new anonymous adapter, but every one of them reads and writes the same
     * platform settings object of sysWebView, so a change made through one is seen by the others
     * and by the inner view. API-gated methods return fixed values, or log and skip, below their
     * level.
     */
    @Override
    public WebSettings getSettings() {
        final android.webkit.WebSettings settings = this.sysWebView.getSettings();
        return new WebSettings() {
            @Override
            public int getDisabledActionModeMenuItems() {
                // Needs API 24 (N). Below that it reports MENU_ITEM_NONE, meaning no menu items
                // are disabled, and logs.
                if (Build.VERSION.SDK_INT >= 24) {
                    return settings.getDisabledActionModeMenuItems();
                } else {
                    MLog.w(TAG, "getDisabledActionModeMenuItems: do not support under N");
                    return android.webkit.WebSettings.MENU_ITEM_NONE;
                }
            }

            @Override
            public boolean getSafeBrowsingEnabled() {
                // Needs API 26. Below that it reports false after a warning, without reading any
                // platform value.
                if (Build.VERSION.SDK_INT >= 26) {
                    return settings.getSafeBrowsingEnabled();
                } else {
                    MLog.w(TAG, "getSafeBrowsingEnabled: do not support under O");
                    return false;
                }
            }

            @Override
            public void setAppCacheEnabled(boolean flag) {
                // From API 33 the call is skipped without a log, so the flag has no effect there.
                // Below 33 it goes to the platform.
                if (Build.VERSION.SDK_INT >= 33) {
                    return;
                } else {
                    settings.setAppCacheEnabled(flag);
                }
            }

            @Override
            public void setAppCacheMaxSize(long appCacheMaxSize) {
                // Same API 33 cut-off as setAppCacheEnabled. The size is dropped silently on 33
                // and later.
                if (Build.VERSION.SDK_INT >= 33) {
                    return;
                } else {
                    settings.setAppCacheMaxSize(appCacheMaxSize);
                }
            }

            @Override
            public void setAppCachePath(String appCachePath) {
                // Same API 33 cut-off. The path is dropped silently on 33 and later.
                if (Build.VERSION.SDK_INT >= 33) {
                    return;
                } else {
                    settings.setAppCachePath(appCachePath);
                }
            }

            @Override
            public void setDisabledActionModeMenuItems(int menuItems) {
                // Below API 24 the mask is dropped after a warning, and the getter above then
                // reports MENU_ITEM_NONE.
                if (Build.VERSION.SDK_INT >= 24) {
                    settings.setDisabledActionModeMenuItems(menuItems);
                } else {
                    MLog.w(TAG, "setDisabledActionModeMenuItems: do not support under N");
                }
            }

            @Override
            public void setSafeBrowsingEnabled(boolean enabled) {
                // Below API 26 the flag is dropped after a warning, and the getter above then
                // reports false.
                if (Build.VERSION.SDK_INT >= 26) {
                    settings.setSafeBrowsingEnabled(enabled);
                } else {
                    MLog.w(TAG, "setSafeBrowsingEnabled: do not support under O");
                }
            }

            @Override
            public boolean enableSmoothTransition() {
                return settings.enableSmoothTransition();
            }

            @Override
            public boolean getAllowContentAccess() {
                return settings.getAllowContentAccess();
            }

            @Override
            public boolean getAllowFileAccess() {
                return settings.getAllowFileAccess();
            }

            @Override
            public boolean getAllowFileAccessFromFileURLs() {
                return settings.getAllowFileAccessFromFileURLs();
            }

            @Override
            public boolean getAllowUniversalAccessFromFileURLs() {
                return settings.getAllowUniversalAccessFromFileURLs();
            }

            @Override
            public boolean getBlockNetworkImage() {
                return settings.getBlockNetworkImage();
            }

            @Override
            public boolean getBlockNetworkLoads() {
                return settings.getBlockNetworkLoads();
            }

            @Override
            public boolean getBuiltInZoomControls() {
                return settings.getBuiltInZoomControls();
            }

            // The mode is the platform int constant, passed unchanged both here and in
            // setCacheMode.
            @Override
            public int getCacheMode() {
                return settings.getCacheMode();
            }

            @Override
            public String getCursiveFontFamily() {
                return settings.getCursiveFontFamily();
            }

            @Override
            public boolean getDatabaseEnabled() {
                return settings.getDatabaseEnabled();
            }

            @Override
            public String getDatabasePath() {
                return settings.getDatabasePath();
            }

            @Override
            public int getDefaultFixedFontSize() {
                return settings.getDefaultFixedFontSize();
            }

            @Override
            public int getDefaultFontSize() {
                return settings.getDefaultFontSize();
            }

            @Override
            public String getDefaultTextEncodingName() {
                return settings.getDefaultTextEncodingName();
            }

            @Override
            public ZoomDensity getDefaultZoom() {
                // The enum is mapped by position: the garnolix constant with the same ordinal is
                // picked. Both enums must declare their constants in the same order, and the garnolix
                // one must have at least as many. For example, a native value with ordinal 1 maps
                // to ZoomDensity.values()[1].
                return ZoomDensity.values()[settings.getDefaultZoom().ordinal()];
            }

            @Override
            public boolean getDisplayZoomControls() {
                return settings.getDisplayZoomControls();
            }

            @Override
            public boolean getDomStorageEnabled() {
                return settings.getDomStorageEnabled();
            }

            @Override
            public String getFantasyFontFamily() {
                return settings.getFantasyFontFamily();
            }

            @Override
            public String getFixedFontFamily() {
                return settings.getFixedFontFamily();
            }

            @Override
            public boolean getJavaScriptCanOpenWindowsAutomatically() {
                return settings.getJavaScriptCanOpenWindowsAutomatically();
            }

            @Override
            public boolean getJavaScriptEnabled() {
                return settings.getJavaScriptEnabled();
            }

            @Override
            public LayoutAlgorithm getLayoutAlgorithm() {
                // Mapped by ordinal, so the garnolix and native LayoutAlgorithm constants must line
                // up one to one.
                return LayoutAlgorithm.values()[settings.getLayoutAlgorithm().ordinal()];
            }

            @Override
            public boolean getLightTouchEnabled() {
                return settings.getLightTouchEnabled();
            }

            @Override
            public boolean getLoadWithOverviewMode() {
                return settings.getLoadWithOverviewMode();
            }

            @Override
            public boolean getLoadsImagesAutomatically() {
                return settings.getLoadsImagesAutomatically();
            }

            @Override
            public boolean getMediaPlaybackRequiresUserGesture() {
                return settings.getMediaPlaybackRequiresUserGesture();
            }

            @Override
            public int getMinimumFontSize() {
                return settings.getMinimumFontSize();
            }

            @Override
            public int getMinimumLogicalFontSize() {
                return settings.getMinimumLogicalFontSize();
            }

            @Override
            public int getMixedContentMode() {
                // The mixed-content mode is a platform int constant, passed unchanged both ways.
                return settings.getMixedContentMode();
            }

            @Override
            public boolean getOffscreenPreRaster() {
                return settings.getOffscreenPreRaster();
            }

            @Override
            public PluginState getPluginState() {
                // Mapped by ordinal, so the garnolix and native PluginState constants must line up
                // one to one.
                return PluginState.values()[settings.getPluginState().ordinal()];
            }

            @Override
            public String getSansSerifFontFamily() {
                return settings.getSansSerifFontFamily();
            }

            @Override
            public boolean getSaveFormData() {
                return settings.getSaveFormData();
            }

            @Override
            public boolean getSavePassword() {
                return settings.getSavePassword();
            }

            @Override
            public String getSerifFontFamily() {
                return settings.getSerifFontFamily();
            }

            @Override
            public String getStandardFontFamily() {
                return settings.getStandardFontFamily();
            }

            @Override
            public int getTextZoom() {
                // Text zoom is a percentage. For example, 150 shows text at one and a half times
                // the default size.
                return settings.getTextZoom();
            }

            @Override
            public boolean getUseWideViewPort() {
                return settings.getUseWideViewPort();
            }

            @Override
            public String getUserAgentString() {
                // Returns the inner view's user agent string. setUserAgentString below changes it
                // through the same settings object.
                return settings.getUserAgentString();
            }

            @Override
            public void setAllowContentAccess(boolean allow) {
                settings.setAllowContentAccess(allow);
            }

            @Override
            public void setAllowFileAccess(boolean allow) {
                settings.setAllowFileAccess(allow);
            }

            @Override
            public void setAllowFileAccessFromFileURLs(boolean flag) {
                settings.setAllowFileAccessFromFileURLs(flag);
            }

            @Override
            public void setAllowUniversalAccessFromFileURLs(boolean flag) {
                settings.setAllowUniversalAccessFromFileURLs(flag);
            }

            @Override
            public void setBlockNetworkImage(boolean flag) {
                settings.setBlockNetworkImage(flag);
            }

            @Override
            public void setBlockNetworkLoads(boolean flag) {
                settings.setBlockNetworkLoads(flag);
            }

            @Override
            public void setBuiltInZoomControls(boolean enabled) {
                settings.setBuiltInZoomControls(enabled);
            }

            @Override
            public void setCacheMode(int mode) {
                settings.setCacheMode(mode);
            }

            @Override
            public void setCursiveFontFamily(String font) {
                settings.setCursiveFontFamily(font);
            }

            @Override
            public void setDatabaseEnabled(boolean flag) {
                settings.setDatabaseEnabled(flag);
            }

            @Override
            public void setDatabasePath(String databasePath) {
                settings.setDatabasePath(databasePath);
            }

            @Override
            public void setDefaultFixedFontSize(int size) {
                settings.setDefaultFixedFontSize(size);
            }

            @Override
            public void setDefaultFontSize(int size) {
                settings.setDefaultFontSize(size);
            }

            @Override
            public void setDefaultTextEncodingName(String encoding) {
                settings.setDefaultTextEncodingName(encoding);
            }

            @Override
            public void setDefaultZoom(ZoomDensity zoom) {
                // This is the reverse ordinal mapping. A garnolix constant with no native counterpart
                // at the same index throws ArrayIndexOutOfBoundsException.
                settings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.values()[zoom.ordinal()]);
            }

            @Override
            public void setDisplayZoomControls(boolean enabled) {
                settings.setDisplayZoomControls(enabled);
            }

            @Override
            public void setDomStorageEnabled(boolean flag) {
                settings.setDomStorageEnabled(flag);
            }

            @Override
            public void setEnableSmoothTransition(boolean enable) {
                settings.setEnableSmoothTransition(enable);
            }

            @Override
            public void setFantasyFontFamily(String font) {
                settings.setFantasyFontFamily(font);
            }

            @Override
            public void setFixedFontFamily(String font) {
                settings.setFixedFontFamily(font);
            }

            @Override
            public void setGeolocationDatabasePath(String databasePath) {
                settings.setGeolocationDatabasePath(databasePath);
            }

            @Override
            public void setGeolocationEnabled(boolean flag) {
                settings.setGeolocationEnabled(flag);
            }

            @Override
            public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
                settings.setJavaScriptCanOpenWindowsAutomatically(flag);
            }

            @Override
            public void setJavaScriptEnabled(boolean flag) {
                settings.setJavaScriptEnabled(flag);
            }

            @Override
            public void setLayoutAlgorithm(LayoutAlgorithm l) {
                // Reverse of getLayoutAlgorithm. The garnolix ordinal indexes the platform values,
                // so the two enums must line up just as for setDefaultZoom.
                settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.values()[l.ordinal()]);
            }

            @Override
            public void setLightTouchEnabled(boolean enabled) {
                settings.setLightTouchEnabled(enabled);
            }

            @Override
            public void setLoadWithOverviewMode(boolean overview) {
                settings.setLoadWithOverviewMode(overview);
            }

            @Override
            public void setLoadsImagesAutomatically(boolean flag) {
                settings.setLoadsImagesAutomatically(flag);
            }

            @Override
            public void setMediaPlaybackRequiresUserGesture(boolean require) {
                settings.setMediaPlaybackRequiresUserGesture(require);
            }

            @Override
            public void setMinimumFontSize(int size) {
                settings.setMinimumFontSize(size);
            }

            @Override
            public void setMinimumLogicalFontSize(int size) {
                settings.setMinimumLogicalFontSize(size);
            }

            @Override
            public void setMixedContentMode(int mode) {
                settings.setMixedContentMode(mode);
            }

            @Override
            public void setNeedInitialFocus(boolean flag) {
                settings.setNeedInitialFocus(flag);
            }

            @Override
            public void setOffscreenPreRaster(boolean enabled) {
                settings.setOffscreenPreRaster(enabled);
            }

            @Override
            public void setPluginState(PluginState state) {
                // Reverse of getPluginState, using the same ordinal indexing into the platform
                // values.
                settings.setPluginState(android.webkit.WebSettings.PluginState.values()[state.ordinal()]);
            }

            @Override
            public void setRenderPriority(RenderPriority priority) {
                // Render priority has only a setter here. It uses the same ordinal indexing into
                // the platform RenderPriority values.
                settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.values()[priority.ordinal()]);
            }

            @Override
            public void setSansSerifFontFamily(String font) {
                settings.setSansSerifFontFamily(font);
            }

            @Override
            public void setSaveFormData(boolean save) {
                settings.setSaveFormData(save);
            }

            @Override
            public void setSavePassword(boolean save) {
                settings.setSavePassword(save);
            }

            @Override
            public void setSerifFontFamily(String font) {
                settings.setSerifFontFamily(font);
            }

            @Override
            public void setStandardFontFamily(String font) {
                settings.setStandardFontFamily(font);
            }

            @Override
            public void setSupportMultipleWindows(boolean support) {
                // When enabled, requests for new windows reach the chrome adapter's
                // onCreateWindow, which forwards them to the client.
                settings.setSupportMultipleWindows(support);
            }

            @Override
            public void setSupportZoom(boolean support) {
                settings.setSupportZoom(support);
            }

            @Override
            public void setTextZoom(int textZoom) {
                settings.setTextZoom(textZoom);
            }

            @Override
            public void setUseWideViewPort(boolean use) {
                settings.setUseWideViewPort(use);
            }

            @Override
            public void setUserAgentString(String userAgent) {
                settings.setUserAgentString(userAgent);
            }

            @Override
            public boolean supportMultipleWindows() {
                return settings.supportMultipleWindows();
            }

            @Override
            public boolean supportZoom() {
                return settings.supportZoom();
            }
        };
    }

    /**
     * Fixed to SYSTEM for every instance, since this wrapper only drives the platform view.
     */
    @Override
    public WebViewType getWebViewType() {
        return WebViewType.SYSTEM;
    }

    /**
     * Returns the field, which is null until setWebViewClient runs and after that holds the last
     * client set.
     */
    @Override
    public WebViewClient getWebViewClient() {
        return this.webViewClient;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return this.webChromeClient;
    }

    /**
     * Scroll offsets are read from the inner view, not from the outer webView.
     */
    @Override
    public int getWebScrollX() {
        return sysWebView.getScrollX();
    }

    @Override
    public int getWebScrollY() {
        return sysWebView.getScrollY();
    }

    /**
     * Unchecked cast of the inner view. T must be a type that sysWebView really has, or the caller
     * gets a ClassCastException where the result is assigned.
     */
    @Override
    public <T extends View> T getView() {
        return (T) sysWebView;
    }

    @Override
    public void goBack() {
        sysWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        sysWebView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        sysWebView.goForward();
    }

    @Override
    public void invokeZoomPicker() {
        sysWebView.invokeZoomPicker();
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        return sysWebView.isPrivateBrowsingEnabled();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        sysWebView.loadData(data, mimeType, encoding);
    }

    /**
     * baseUrl resolves relative links in data, and historyUrl becomes the URL of the history
     * entry. Both pass unchanged.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        sysWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Hierarchy and focus notifications go to the inner view with their views unchanged.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        sysWebView.onChildViewAdded(parent, child);
    }

    @Override
    public void onChildViewRemoved(View p, View child) {
        sysWebView.onChildViewRemoved(p, child);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        sysWebView.onGlobalFocusChanged(oldFocus, newFocus);
    }

    /**
     * onPause and onResume act on this inner view only. pauseTimers and resumeTimers below apply
     * to all WebViews in the process.
     */
    @Override
    public void onPause() {
        sysWebView.onPause();
    }

    @Override
    public void onResume() {
        sysWebView.onResume();
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return sysWebView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return sysWebView.overlayVerticalScrollbar();
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return sysWebView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        return sysWebView.pageUp(top);
    }

    @Override
    public void pauseTimers() {
        sysWebView.pauseTimers();
    }

    /**
     * postData is sent unchanged as the body of a POST to url.
     */
    @Override
    public void postUrl(String url, byte[] postData) {
        sysWebView.postUrl(url, postData);
    }

    /**
     * A platform callback is built for each call. The null check runs on completion, and the
     * requestId the platform reports is handed back unchanged.
     */
    @SuppressLint("WebViewApiAvailability")
    @Override
    public void postVisualStateCallback(long requestId, final WebView.VisualStateCallback visualCallback) {
        android.webkit.WebView.VisualStateCallback visualStateCallback = new android.webkit.WebView.VisualStateCallback() {
            @Override
            public void onComplete(long requestId) {
                if (visualCallback != null)
                    visualCallback.onComplete(requestId);
            }
        };
        sysWebView.postVisualStateCallback(requestId, visualStateCallback);
    }

    @Override
    public void reload() {
        sysWebView.reload();
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        sysWebView.removeJavascriptInterface(interfaceName);
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        sysWebView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        sysWebView.requestImageRef(msg);
    }

    /**
     * Restores into the inner view and returns the platform list, or null when the bundle could
     * not be restored.
     */
    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        return sysWebView.restoreState(inState);
    }

    @Override
    public void resumeTimers() {
        sysWebView.resumeTimers();
    }

    @Override
    public void savePassword(String host, String username, String password) {
        sysWebView.savePassword(host, username, password);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return sysWebView.saveState(outState);
    }

    @Override
    public void scrollBy(int x, int y) {
        sysWebView.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        sysWebView.scrollTo(x, y);
    }

    /**
     * Applies to the inner view only, not to the outer webView.
     */
    @Override
    public void setBackgroundColor(int color) {
        sysWebView.setBackgroundColor(color);
    }

    @Override
    public void setCertificate(SslCertificate certificate) {
        sysWebView.setCertificate(certificate);
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        sysWebView.setDownloadListener(listener);
    }

    @Override
    public void setForceDarkStrategy(int forceDarkStrategy) {
        ForceDarkHelper.setForceDarkStrategy(this, forceDarkStrategy);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        sysWebView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        sysWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        sysWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void setMapTrackballToArrowKeys(boolean setMap) {
        sysWebView.setMapTrackballToArrowKeys(setMap);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        sysWebView.setNetworkAvailable(networkUp);
    }

    /**
     * Both this listener and the touch listener below are attached to the inner view, not to the
     * outer webView.
     */
    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
        sysWebView.setOnLongClickListener(l);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        sysWebView.setOnTouchListener(l);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        sysWebView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        return sysWebView.showFindDialog(text, showIme);
    }

    @Override
    public void stopLoading() {
        sysWebView.stopLoading();
    }

    /**
     * The super_ methods do not check touchEventDelegate. Each one calls the matching
     * super-prefixed method on sysWebView, giving callers a route that skips the delegate routing
     * above.
     */
    @Override
    public void super_computeScroll() {
        sysWebView.superComputeScroll();
    }

    @Override
    public boolean super_dispatchTouchEvent(MotionEvent event) {
        return sysWebView.superDispatchTouchEvent(event);
    }

    @Override
    public boolean super_onInterceptTouchEvent(MotionEvent event) {
        return sysWebView.superOnInterceptTouchEvent(event);
    }

    @Override
    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        sysWebView.superOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        sysWebView.superOnScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean super_onTouchEvent(MotionEvent event) {
        return sysWebView.superOnTouchEvent(event);
    }

    @Override
    public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return sysWebView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * zoomFactor multiplies the current scale. For example, 2.0 doubles it, within the limits the
     * platform places on each call.
     */
    @Override
    public void zoomBy(float zoomFactor) {
        sysWebView.zoomBy(zoomFactor);
    }

    @Override
    public boolean zoomIn() {
        // zoomIn and zoomOut return whether the scale changed. canZoomIn and canZoomOut above can
        // tell in advance.
        return sysWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return sysWebView.zoomOut();
    }
}
