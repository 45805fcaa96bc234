/*
 * Shows a web page inside a fragment. In onCreate it reads the target URL and extra arguments,
 * then sorts the URL into one of three modes: denied, plain web, or bridge-enabled. When the view
 * body is built, it creates either a plain WebView or a KttWebView with a JS UI module, and loads
 * the URL. Client callbacks flow through PageLoadCallbacks, which toggles the error view, ends the
 * refresh, posts load events and stamps timings into webRts; reportPageRts later merges these with
 * page-supplied timings. A dead render process triggers a rebuild and reload, and toolbar actions
 * and tooltip balloons serve TitleActionHost requests.
 */
package com.valdanor.kuaituantuan.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.tencent.mars.xlog.PLog;
import com.valdanor.core.track.api.pmm.params.PageReportParams;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.KttPopupMenu;
import com.valdanor.kuaituantuan.baseview.KttProgressDialog;
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout;
import com.valdanor.kuaituantuan.common.base.BaseFragment;
import com.valdanor.kuaituantuan.common.event.WebPageLoadEvent;
import com.valdanor.kuaituantuan.common.event.WebPageLoadType;
import com.valdanor.kuaituantuan.common.utils.ClickThrottle;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.login.LoginHelper;
import com.valdanor.kuaituantuan.saver.ImageSaver;
import com.valdanor.kuaituantuan.webview.jsmodule.JsUiControl;
import com.valdanor.kuaituantuan.webview.model.CustomRts;
import com.valdanor.kuaituantuan.webview.model.PerformRts;
import com.valdanor.kuaituantuan.webview.model.WebRts;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.router.annotation.Route;

import app.callback.ShareService;
import app.callback2.ResultListener;
import app.config.AppConfig2;
import app.foundation.Foundation;
import app.info.KttAppInfo;
import app.info.LoginSession;
import app.thread.HandlerManager;
import app.tips.StickyTipBinding;
import app.tracker.TrackerHolder;
import kotlin.Unit;
import logging2.XlogUploader;
import webview.bridge.WebViewEngine;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import me.ele.lancet.base.annotations.Inject;
import me.imid.swipebacklayout.lib.SwipeBackLayout;

import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;

@Route("web_page")
public class WebPageFragment extends BaseFragment implements TitleActionHost {

    private static final String TAG = "WebPageFragment";

    /**
     * Open modes chosen by initData; onCreateViewBody treats any value above zero as allowed, and
     * injectWebView picks the view type from the exact value.
     */
    private static final int WEB_OPEN_TYPE_DENY = 0;
    private static final int WEB_OPEN_TYPE_ORIGIN_WEB = 1;
    private static final int WEB_OPEN_TYPE_WITH_JSB = 2;

    @Inject
    ShareService shareService;

    @Inject
    AppConfig2 userAgentProvider;

    @Inject
    XlogUploader logUploader;

    private WebView webView;

    private String url;

    private Map<String, Object> bizParams;

    View progressWrap;

    View progressLeft;

    View progressRight;

    private View errorContainer;

    private KttSmartRefreshLayout swipeRefreshLayout;

    private FrameLayout webContainer;

    /**
     * Holds one of the WEB_OPEN_TYPE values, set once per initData call.
     */
    private int openType;

    /**
     * Native-side load timestamps in milliseconds. Most fields are written only while still zero,
     * so the first event of each kind wins; reportPageRts and getWRts read them.
     */
    private final WebRts webRts = new WebRts();

    private boolean hideBackOperate;

    /**
     * Counts render-process losses for this fragment; processRenderProcessGone finishes the page
     * once the count passes the limit.
     */
    private final AtomicInteger renderProcessCrashCount = new AtomicInteger(0);

    /**
     * Last value given to setRefreshEnable; the scroll listener combines it with the scroll
     * position so pull-to-refresh only works at the top.
     */
    private boolean enableRefresh;

    private boolean isImmersive;

    private boolean showTitle = true;

    /**
     * Created at most once and kept across web view rebuilds, so refresh and back handling keep
     * going to the same JS module instance.
     */
    private JsUiControl jsUIControl;

    /**
     * Set as a side effect of isPdfUrl and read by createPrueWebView and onDestroy, so it only
     * reflects the URL last passed to isPdfUrl.
     */
    boolean pdfUrl;

    /**
     * Id passed to postVisualStateCallback; VisualStateListener ignores completions carrying any
     * other id.
     */
    private static final int KTT_VISUAL_STATE_REQUEST_ID = 16;

    public WebPageFragment() {
        WebPageFragmentHelper.initWebPageFragment(this);
    }

    /**
     * Shared by both client classes so plain and bridge views report loads the same way. The
     * fragment is held weakly, so every callback returns early once the fragment has been
     * collected.
     */
    public static class PageLoadCallbacks {
        public final WeakReference<WebPageFragment> fragmentRef;

        public PageLoadCallbacks(WebPageFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void notifyPageFinished(WebView view, String url) {
            WebPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.setRefreshing(false);
            // The end time is only recorded while still zero, so later navigations or reloads
            // never overwrite the first load's value.
            if (fragment.webRts.getWebviewLoadEnd() == 0) {
                fragment.webRts.setWebviewLoadEnd(System.currentTimeMillis());
            }
            EventBus.getDefault().post(new WebPageLoadEvent(WebPageLoadType.Finish, url, fragment.getActivity()));
        }

        public void notifyPageStarted(WebView view, String url, Bitmap favicon) {
            WebPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Hides any error view left by a previous failed load, so a retry from the error view
            // starts clean.
            fragment.errorContainer.setVisibility(View.GONE);
            if (fragment.webRts.getWebviewLoadStart() == 0) {
                fragment.webRts.setWebviewLoadStart(System.currentTimeMillis());
            }
            EventBus.getDefault().post(new WebPageLoadEvent(WebPageLoadType.Start, url, fragment.getActivity()));
        }

        public void notifyReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            WebPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only errors for the fragment's own URL show the error view; failures of
            // sub-resources such as images or scripts are ignored. The match is exact string
            // equality against the possibly rewritten url field, so a redirected main page does
            // not match.
            if (request.getUrl().toString().equals(fragment.url)) {
                fragment.errorContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Always returns true, telling WebView the loss was handled so the app process is not
         * killed. didCrash stays null when detail is absent or the platform is below Android O,
         * and any exception from the rebuild is logged rather than rethrown.
         */
        public boolean handleRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            Boolean didCrash = null;
            if (detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                didCrash = detail.didCrash();
            }
            Log.i(TAG, "render process gone detail " + detail);
            WebPageFragment fragment = fragmentRef.get();
            if (fragment != null) {
                try {
                    fragment.processRenderProcessGone(view, didCrash);
                } catch (Throwable t) {
                    Log.e(TAG, "on processRenderProcessGone exception", t);
                }
            }
            return true;
        }
    }

    /**
     * Client for plain-mode views; each override forwards to PageLoadCallbacks after, or for
     * errors before, the superclass call.
     */
    public static class PageWebViewClient extends WebViewClient {

        public final PageLoadCallbacks pageLoadCallbacks;

        public PageWebViewClient(WebPageFragment fragment) {
            pageLoadCallbacks = new PageLoadCallbacks(fragment);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoadCallbacks.notifyPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoadCallbacks.notifyPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            pageLoadCallbacks.notifyReceivedError(view, request, error);
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return pageLoadCallbacks.handleRenderProcessGone(view, detail);
        }
    }

    /**
     * Client for bridge-enabled KttWebView instances. It forwards the same load events as
     * PageWebViewClient and adds logging of requests and visible commits.
     */
    public static class KttPageClient extends KttWebView.KttWebViewClient {

        public final PageLoadCallbacks pageLoadCallbacks;

        public KttPageClient(WebPageFragment fragment) {
            pageLoadCallbacks = new PageLoadCallbacks(fragment);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished, url:" + url);
            pageLoadCallbacks.notifyPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "onPageStarted, url:" + url);
            pageLoadCallbacks.notifyPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            pageLoadCallbacks.notifyReceivedError(view, request, error);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return pageLoadCallbacks.handleRenderProcessGone(view, detail);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i(TAG, "shouldInterceptRequest, url:" + request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Log.i(TAG, "onPageCommitVisible, url:" + url);
        }
    }

    /**
     * Records the first-paint time once the posted visual state request completes; only the first
     * completion with a matching id writes the timestamp.
     */
    public static class VisualStateListener extends WebView.VisualStateCallback {

        public final WeakReference<WebPageFragment> fragmentRef;
        public final long requestId;

        public VisualStateListener(WebPageFragment fragment, long id) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.requestId = id;
        }

        @Override
        public void onComplete(long requestId) {
            if (requestId != this.requestId) {
                return;
            }
            WebPageFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.webRts.getWebviewFirstPaint() == 0) {
                fragment.webRts.setWebviewFirstPaint(System.currentTimeMillis());
            }
        }
    }

    /**
     * One host callback shared by every web view this fragment creates, including views rebuilt
     * after a render-process loss.
     */
    private final WebViewCallback wvHostCallback = new WebPageHostCallback(this);

    /**
     * Builds a plain WebView with JavaScript on and text zoom fixed at 100 percent. File and
     * content access and built-in zoom follow pdfUrl, so isPdfUrl must run first. PDF pages get
     * neither client nor chrome client, and pull-to-refresh is turned off for them. Because
     * setRefreshEnable touches swipeRefreshLayout, this must run after the view body has found it.
     */
    private WebView createPrueWebView() {
        WebView webView = new WebView(requireContext());
        PLog.i(TAG, "web view type " + WebViewEngine.getWebViewType());

        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(userAgentProvider.getUserAgent());
        webSettings.setAllowFileAccess(pdfUrl);
        webSettings.setAllowFileAccessFromFileURLs(pdfUrl);
        webSettings.setAllowUniversalAccessFromFileURLs(pdfUrl);
        webSettings.setAllowContentAccess(pdfUrl);
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(pdfUrl);
        webSettings.setDisplayZoomControls(!pdfUrl);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setRefreshEnable(!pdfUrl, "");
        if (!pdfUrl) {
            webView.setWebViewClient(new PageWebViewClient(this));
            webView.setWebChromeClient(new WeakChromeClient(wvHostCallback));
        }
        return webView;
    }

    private WebView createJsbWebView() {
        // Overwritten on every call, so after a rebuild the init time belongs to the newest view.
        webRts.setWebviewInit(System.currentTimeMillis());
        KttWebView kttWebView = new KttWebView(requireContext());
        // Lets lifecycle-aware code that looks up the owner from the view tree find this fragment.
        ViewTreeLifecycleOwner.set(kttWebView, this);
        kttWebView.setWebViewClient(new KttPageClient(this));
        kttWebView.setHostCallback(wvHostCallback);
        kttWebView.setBizInfo(bizParams);
        String allowJsbHost = KttWebView.resolveHost(Uri.parse(url));

        Log.i(TAG, "web view type:%s, allowJsbHost:%s", WebViewEngine.getWebViewType(), allowJsbHost);
        // Cookies for the allowed host are set here, before onCreateViewBody or the rebuild path
        // calls loadUrl, so the first request already carries the session values.
        LoginHelper.getInstance().syncSysCookie(allowJsbHost,
            LoginSession.getAccessToken(),
            LoginSession.getUserId(),
            LoginSession.getUinFromStore());

        if (jsUIControl == null) {
            jsUIControl = new JsUiControl();
        }
        kttWebView.getHybrid().addJsModule(jsUIControl, "JSUIControl");
        return kttWebView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resolves the URL in order of priority: the activity intent's url extra, then the intent data
     * string, then the fragment's url argument. It then copies the fragment arguments into
     * bizParams. A few keys become flags or are skipped, two are parsed from JSON, and the rest
     * pass through unchanged. Finally it picks openType. requireArguments means the fragment must
     * have an arguments bundle.
     */
    private void initData() {
        url = null;
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            Bundle bundle = null;
            if (intent != null) {
                bundle = intent.getExtras();
            }

            if (bundle != null) {
                url = bundle.getString("url");
            }
            if (TextUtils.isEmpty(url)) {
                if (intent != null) {
                    url = intent.getDataString();
                }
            }

            if (TextUtils.isEmpty(url)) {
                Bundle argumentBundle = getArguments();
                if (argumentBundle != null) {
                    url = argumentBundle.getString("url");
                }
            }
        }

        Uri webUri = Uri.parse(url);
        Log.i(TAG, "uri = %s", webUri);

        // The query parameter can turn immersive mode on; an is_immersive string argument read
        // later in the loop overrides it in either direction.
        String isFullScreen = webUri.getQueryParameter("is_immersive");
        if (TextUtils.equals(isFullScreen, "1")) {
            isImmersive = true;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        Bundle argsBundle = requireArguments();
        for (String key : argsBundle.keySet()) {
            Object object = argsBundle.get(key);
            PLog.i(TAG, "key = " + key + " value = " + object);
            // Null values are dropped here, so they never reach bizParams.
            if (object == null) {
                continue;
            }
            if (key.equals("target")) {
                // ignore
            } else if (key.equals("url") || key.equals("raw_uri")) {
                // not passed on as biz params
            } else if (key.equals("hide_back_operate")) {
                // Non-Boolean values for these keys are ignored, and the field defaults stay in
                // place.
                if (object instanceof Boolean) {
                    hideBackOperate = (boolean)object;
                }
            } else if (key.equals("show_title")) {
                if (object instanceof Boolean) {
                    showTitle = (boolean)object;
                }
            } else if (key.equals("is_immersive")) {
                if (object instanceof String) {
                    isImmersive = TextUtils.equals("1", object.toString());
                }
            } else if (key.equals("moments_id_list")) {
                // These two keys arrive as JSON text and are passed on as parsed Gson trees, not
                // strings.
                paramsMap.put(key, JsonUtils2.fromJson(object.toString(), JsonArray.class));
            } else if (key.equals("goods_info")) {
                paramsMap.put(key, JsonUtils2.fromJson(object.toString(), JsonObject.class));
            } else {
                paramsMap.put(key, object);
            }
        }
        bizParams = paramsMap;
        // A non-empty allowed URL wins, replaces url and enables the bridge. Otherwise the
        // whitelist decides between a plain view and denial. The original webUri is still what is
        // checked against the whitelist.
        String jsbAllowUri = KttWebView.resolveAllowedUrl(webUri);
        if (!TextUtils.isEmpty(jsbAllowUri)) {
            this.url = jsbAllowUri;
            openType = WEB_OPEN_TYPE_WITH_JSB;
        } else if (WebHostWhitelist.isAllowedUri(webUri)) {
            openType = WEB_OPEN_TYPE_ORIGIN_WEB;
        } else {
            openType = WEB_OPEN_TYPE_DENY;
        }
    }

    /**
     * Relies on initData having run in onCreate, because toolbar visibility, useToolbar and
     * openType come from it. A denied URL only shows the loading view and no web view is created.
     * For allowed modes the view is built, the set-URL time is stamped and the page is loaded.
     */
    @Nullable
    final View onCreateViewBody(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.useToolbar()) {
            getToolbar().setLeftVisible(!hideBackOperate);
            getToolbar().setTitleVisible(showTitle);
        }

        View contentView = inflater.inflate(WebViewIds.resIdFirst, container, false);
        webContainer = contentView.findViewById(FragmentInjector2.webContainerId);
        swipeRefreshLayout = contentView.findViewById(FragmentInjector2.swipeRefreshId);
        swipeRefreshLayout.setOnRefreshListener(refreshLayout -> actionRefresh());
        swipeRefreshLayout.setEnableLoadMore(false);
        // Refresh starts off; createPrueWebView or later setRefreshEnable calls may turn it on.
        swipeRefreshLayout.setRefreshEnable(false);

        errorContainer = contentView.findViewById(FragmentInjector2.errorContainerId);
        progressWrap = contentView.findViewById(FragmentInjector2.progressWrapId);
        progressLeft = contentView.findViewById(FragmentInjector2.progressLeftId);
        progressRight = contentView.findViewById(FragmentInjector2.progressRightId);
        View loadingView = contentView.findViewById(FragmentInjector2.loadingViewId);

        PLog.i(TAG, "get url " + url);

        // Tapping the error view reloads the current page, with rapid repeat taps dropped.
        errorContainer.setOnClickListener(v -> {
            if (ClickThrottle.isRapidClick()) { return; }
            if (webView == null) { return; }
            webView.reload();
        });
        if (openType > 0) {
            loadingView.setVisibility(View.GONE);
            injectWebView();
            if (webView != null) {
                webRts.setWebviewSetUrl(System.currentTimeMillis());
                webView.loadUrl(url);
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }

        PLog.i(TAG, "final url " + url);
        return contentView;
    }

    /**
     * Builds the view for the current openType, or leaves webView null for a denied URL. It then
     * wires scroll, long-press and context menu handlers. It replaces whatever the container held,
     * which lets a rebuilt view take the place of a dead one, and posts the first-paint probe. For
     * a plain-mode PDF, url is rewritten to the bundled asset page with the original URL as its
     * query.
     */
    public void injectWebView() {
        WebView tWebView = null;
        if (openType == WEB_OPEN_TYPE_WITH_JSB) {
            tWebView = createJsbWebView();
        } else if (openType == WEB_OPEN_TYPE_ORIGIN_WEB){
            // Must come before createPrueWebView, because this call sets pdfUrl, which the view
            // settings read.
            if (isPdfUrl(url)) {
                url = "file:///android_asset/index.html?" + url;
            }

            tWebView = createPrueWebView();
        }
        webView = tWebView;
        if (webView != null) {
            webView.setOnScrollChangeListener(this::onWebViewScrollChange);
            registerForContextMenu(webView);
            webView.setOnLongClickListener(this::onWebViewLongClick);
            webContainer.removeAllViews();
            webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.bringToFront();
            webView.postVisualStateCallback(KTT_VISUAL_STATE_REQUEST_ID, new VisualStateListener(this, KTT_VISUAL_STATE_REQUEST_ID));
        }
    }

    /**
     * Pull-to-refresh is allowed only when enabled and the page is at the very top. For example,
     * scrollY 120 disables it even if enableRefresh is true, and scrolling back to 0 enables it
     * again.
     */
    private void onWebViewScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        swipeRefreshLayout.setRefreshEnable(enableRefresh && scrollY == 0);
    }

    /**
     * When the JS UI module exists, the refresh is handed to the page. Otherwise only a plain
     * WebView reloads.
     */
    private void actionRefresh() {
        if (jsUIControl != null) {
            jsUIControl.invokeHeaderRefresh();
        } else {
            if (webView != null) {
                if (webView instanceof KttWebView) {
                    // a KttWebView is not reloaded here
                } else {
                    webView.reload();
                }
            }
        }
    }

    /**
     * Acts only when the press hits an image or an image link, and returns false otherwise so the
     * default handling continues. The menu's first entry saves the image at the hit result's extra
     * URL. A progress dialog is shown for the save, and the completion callback shows a toast and
     * dismisses the dialog through the dispatcher handler.
     */
    private boolean onWebViewLongClick(View v) {
        if (webView == null) {
            return false;
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE
            && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        KttPopupMenu menu = new KttPopupMenu(getContext());
        menu.addTitleItem("保存图片");
        menu.setListener(index -> {
            if (index == 0) {
                KttProgressDialog loadingTips = new KttProgressDialog(requireContext());
                loadingTips.show();
                ImageSaver.newBuilder(activity)
                    .setRequestId("mmxc_group")
                    .addUrl(result.getExtra())
                    .setCallback(list -> {
                        ToastUtils.showToastMessage("保存成功");
                        HandlerManager.getDispatcherHandler().post(() -> loadingTips.dismiss());
                        // The callback is a Kotlin function type, so it must return Unit.
                        return Unit.INSTANCE;
                    })
                    .start();
            }
        });
        menu.show();
        return true;
    }

    /**
     * Checks only the suffix, so a URL with a query after .pdf does not match. The result is also
     * stored in pdfUrl, which later view setup and onDestroy depend on.
     */
    public boolean isPdfUrl(String url) {
        pdfUrl = false;
        if (url.endsWith(".pdf")) {
            pdfUrl = true;
        }
        return pdfUrl;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return WebPageFragmentHelper.decorateWebPageView(this, inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        StatusBarUtils.setStatusBarDarkMode(requireActivity());
        StatusBarUtils.setStatusBarColorAlpha(requireActivity(), 0, 0);
        // Runs before the view exists, so url, flags and openType are ready when the view body is
        // built.
        initData();
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        onWebViewLongClick(v);
    }

    /**
     * Destroys the lost view and uploads logs. The counter returns its old value, so the first
     * four losses (0 to 3) rebuild the page and the fifth (4) finishes the page. A rebuild happens
     * only when the lost view is still the current one and the fragment is added, attached, not
     * being removed, its activity is alive and not finishing, and the app is in the foreground. It
     * reloads the URL captured before teardown.
     */
    private void processRenderProcessGone(WebView webView, Boolean didCrash) {
        String ownerUrl = url;
        if (webView != null) {
            webView.destroy();
        }
        Log.e(TAG, "render process gone, web view type " + openType + ", url " + ownerUrl);
        logUploader.upload(1,
            LoginSession.getUserId(),
            UUID.randomUUID().toString(),
            null);
        if (renderProcessCrashCount.getAndIncrement() > 3) {
            finish();
            return;
        }
        // A loss reported for an older, already replaced view does not rebuild anything.
        if (this.webView == webView) {
            this.webView = null;
            if (!isAdded()) {
                return;
            }
            if (isDetached()) {
                return;
            }
            if (isRemoving()) {
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            if (!Foundation.getInstance().getTools().isForeground()) {
                return;
            }
            injectWebView();
            if (this.webView != null) {
                this.webView.loadUrl(ownerUrl);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back swipe is turned off when the back control is hidden; when the flag is false the
        // gesture setting is left as it is.
        if (hideBackOperate) {
            getSwipeBackLayout().setEnableGesture(!hideBackOperate);
        }

        if (webView != null) {
            webView.onResume();
        }

    }

    /**
     * PDF pages also clear history, cache and form data before the view is destroyed. webView is
     * nulled so later callbacks see no view.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            if (pdfUrl) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearFormData();
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * A hidden back control swallows back presses entirely. Otherwise the page's JS module gets
     * the first chance to consume the press, and only if it declines does the base fragment handle
     * it.
     */
    @Override
    public boolean onBackPressed() {
        // check hideBackOperate
        if (hideBackOperate) {
            return true;
        }

        return (jsUIControl != null && jsUIControl.invokeBackButton()) || super.onBackPressed();
    }

    /**
     * Returns a snapshot copy, so callers cannot change the fragment's own timestamps.
     */
    public WebRts getWRts() {
        return new WebRts(webRts.getWebviewInit(), webRts.getWebviewSetUrl(), webRts.getWebviewLoadStart(), webRts.getWebviewLoadEnd(), webRts.getWebviewFirstPaint());
    }

    /**
     * Sends three ordered timestamp lists in one page report: navigation timings and page-defined
     * timings from the page, plus this fragment's native webRts timings. The list order is fixed
     * by position, so adding or reordering entries changes what each index means. The package type
     * reflects whether a test server is in use.
     */
    public void reportPageRts(String url, PerformRts performRts, CustomRts customRts) {
        List<Long> navigationRts = Arrays.asList(performRts.getNavigationStart(), performRts.getRedirectStart(), performRts.getRedirectEnd(), performRts.getFetchStart(), performRts.getDomainLookupStart(), performRts.getDomainLookupEnd(),
            performRts.getConnectStart(), performRts.getSecureConnectionStart(), performRts.getConnectEnd(), performRts.getRequestStart(), performRts.getResponseStart(), performRts.getUnloadEventStart(), performRts.getUnloadEventEnd(), performRts.getResponseEnd(), performRts.getDomLoading(),
            performRts.getDomInteractive(), performRts.getDomContentLoadedEventStart(), performRts.getDomContentLoadedEventEnd(), performRts.getDomComplete(), performRts.getLoadEventStart(), performRts.getLoadEventEnd());
        List<Long> systemRts = Arrays.asList(webRts.getWebviewInit(), webRts.getWebviewSetUrl(), webRts.getWebviewLoadStart(), webRts.getWebviewLoadEnd(), webRts.getWebviewFirstPaint());
        List<Long> createRts = Arrays.asList(customRts.getPageStart(), customRts.getFirstPaint(), customRts.getFirstScreen(), customRts.getDOMReady(), customRts.getLoad(), customRts.getFirstScreenNoImage(),
            customRts.getFirstPaintEntry(), customRts.getFirstContentfulPanit(), customRts.getStyleLoadStart(), customRts.getStyleLoadEnd(), customRts.getScriptLoadStart(),
            customRts.getScriptLoadEnd(), customRts.getRequestAnimationFrame());

        PageReportParams.PageReportParamsBuilder reportTasks = new PageReportParams.PageReportParamsBuilder();
        reportTasks.setPageType(PageReportParams.PageType.WEB_PAGE).setPageName(url).setRenderTimes(navigationRts)
            .setWebRenderTimes(systemRts).setCreateTimes(createRts).setPackageType(KttAppInfo.isTestServer() ? "htj" : "release");
        TrackerHolder.getEventTracker().reportPage(reportTasks.build());
    }

    /**
     * Immersive pages draw without the toolbar, so every getToolbar caller assumes a non-immersive
     * page.
     */
    @Override
    public boolean useToolbar() {
        return !isImmersive;
    }

    /**
     * Only the stop request is acted on; asking to start refreshing does nothing here.
     */
    @Override
    public void setRefreshing(boolean state) {
        if (!state) {
            swipeRefreshLayout.finishRefresh();
        }
    }

    /**
     * Stores the flag for the scroll listener as well as applying it now. The description is only
     * logged.
     */
    @Override
    public void setRefreshEnable(boolean isEnable, String desc) {
        enableRefresh = isEnable;
        swipeRefreshLayout.setRefreshEnable(isEnable);
        PLog.i(TAG, "enableRefresh : " + isEnable + "  refreshDesc : " + desc);
    }

    /**
     * Type 0 hides the share icon and type 1 shows it and wires it to share the given page
     * details. Any other type leaves the toolbar unchanged.
     */
    public void setShareInfo(int type, String title, String content, String shareLink, String cover) {
        switch (type) {
            case 0: {
                getToolbar().setRightImageVisible(false);
                break;
            }
            case 1: {
                getToolbar().setRightImageVisible(true);
                getToolbar().setRightClickListener(view -> shareService.shareWebPage(requireContext(), title, content, shareLink, cover));
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null argument counts as false, which turns the gesture off.
     */
    @Override
    public void toggleSwipeBack(Boolean isEnable) {
        SwipeBackLayout layout = getSwipeBackLayout();
        if (layout != null) {
            layout.setEnableGesture(Boolean.TRUE.equals(isEnable));
        }
    }

    /**
     * Taps report result code 0 with the action name, and rapid repeat taps are dropped.
     */
    @Override
    public void addTitleRightAction(String actionName, String icon, ResultListener listener) {
        getToolbar().addAction(actionName, icon, v -> {
            if (ClickThrottle.isRapidClick()) {
                return;
            }
            listener.onResult(0, actionName);
        });
    }

    @Override
    public void cleanAllTitleRightAction() {
        getToolbar().clearActions();
    }

    /**
     * Any tooltip anchored to the removed action is dismissed too, so none is left pointing at a
     * view that is gone.
     */
    @Override
    public void removeTitleRightAction(String actionName) {
        View actionView = getToolbar().removeAction(actionName);
        if (actionView == null) {
            return;
        }
        dismissTipIfHas(actionView);
    }

    /**
     * Any earlier tooltip on the same action is dismissed first. The new balloon is built 500 ms
     * later, below the action, and closes on outside touches. It is tied to the fragment's
     * lifecycle and stored weakly in the view tag so dismissTipIfHas can find it without the tag
     * keeping it alive.
     */
    @Override
    public void showPopUnderTitleAction(String title, String actionName, ResultListener listener) {
        View actionView = getToolbar().findActionView(actionName);
        if (actionView == null) {
            return;
        }
        dismissTipIfHas(actionView);
        actionView.postDelayed(() -> {
            Balloon balloon = new Balloon.Builder(actionView.getContext())
                    .setText(title)
                    .setTextSize(13f)
                    .setPaddingLeft(12)
                    .setPaddingRight(12)
                    .setPaddingTop(5)
                    .setPaddingBottom(6)
                    .setArrowPosition(0.5f)
                    .setTextGravity(Gravity.CENTER)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setCornerRadius(4.0f)
                    .setArrowSize(6)
                    .setFocusable(false)
                    .setMarginRight(12)
                    .setDismissWhenTouchOutside(true)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setBackgroundColor(Color.BLACK)
                    .setTextColor(Color.WHITE)
                    .setLifecycleOwner(WebPageFragment.this)
                    .setOnBalloonClickListener(view -> {
                        if (ClickThrottle.isRapidClick()) {
                            return;
                        }
                        listener.onResult(0, actionName);
                    })
                    .build();
            actionView.setTag(FragmentInjector2.balloonTagKey, new WeakReference<>(balloon));
            balloon.showAlignBottom(actionView);
        }, 500);
    }

    /**
     * Like showPopUnderTitleAction, but the balloon ignores outside touches and clicks on itself,
     * so only its close button dismisses it. Either listener may be null, and each is checked
     * before it is called.
     */
    @Override
    public void showStickyPopUnderTitleAction(String title, String actionName, ResultListener clickListener, ResultListener closeListener) {
        View actionView = getToolbar().findActionView(actionName);
        if (actionView == null) {
            return;
        }
        dismissTipIfHas(actionView);

        actionView.postDelayed(() -> {

            StickyTipBinding binding = StickyTipBinding.inflate(LayoutInflater.from(actionView.getContext()), null, false);

            Balloon balloon = new Balloon.Builder(actionView.getContext())
                    .setText(title)
                    .setTextSize(13f)
                    .setPaddingLeft(12)
                    .setPaddingRight(8)
                    .setArrowPosition(0.5f)
                    .setArrowSize(6)
                    .setMarginRight(12)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                    .setPaddingTop(3)
                    .setPaddingBottom(3)
                    .setTextGravity(Gravity.CENTER)
                    .setCornerRadius(4.0f)
                    .setArrowSize(6)
                    .setFocusable(false)
                    .setDismissWhenClicked(false)
                    .setDismissWhenTouchOutside(false)
                    .setLayout(binding)
                    .setArrowOrientation(ArrowOrientation.TOP)
                    .setBackgroundColor(Color.BLACK)
                    .setTextColor(Color.WHITE)
                    .setLifecycleOwner(WebPageFragment.this)
                    .setOnBalloonClickListener(view -> {
                        if (ClickThrottle.isRapidClick()) {
                            return;
                        }
                        if (clickListener != null) {
                            clickListener.onResult(0, actionName);
                        }
                    })
                    .build();

            binding.textView.setText(title);
            binding.closeButton.setOnClickListener(v -> {
                if (ClickThrottle.isRapidClick()) {
                    return;
                }
                balloon.dismiss();
                if (closeListener != null) {
                    closeListener.onResult(0, actionName);
                }
            });

            actionView.setTag(FragmentInjector2.balloonTagKey, new WeakReference<>(balloon));
            balloon.showAlignBottom(actionView);
        }, 500);
    }

    @Override
    public void dismissPop(String actionName) {
        View actionView = getToolbar().findActionView(actionName);
        if (actionView == null) {
            return;
        }
        dismissTipIfHas(actionView);
    }

    /**
     * Does nothing unless the anchor's balloon tag holds a weak reference to a live Balloon, so a
     * missing tag or a collected balloon is skipped without error.
     */
    private void dismissTipIfHas(View anchor) {
        Object tag = anchor.getTag(FragmentInjector2.balloonTagKey);
        if (!(tag instanceof WeakReference)) {
            return;
        }
        Object refData = ((WeakReference<?>) tag).get();
        if (!(refData instanceof Balloon)) {
            return;
        }
        ((Balloon) refData).dismiss();
    }

}
