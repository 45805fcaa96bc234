/*
 * Wraps each WebView in either a Meco-kernel or system-kernel implementation, chosen from a
 * process-wide kernel type. Static accessors for the cookie manager, WebView database and
 * file-chooser results follow the same type. setWebViewType must run before any instance is
 * constructed, because construction with the initial NONE type throws. Building a wrapper records
 * its time cost and reports it with the kernel type and whether it was the first report. The
 * cookie and database adapters forward each call to the underlying kernel object, converting the
 * wrapped WebView to that kernel's own view where needed.
 */
package webview.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.component.MecoRuntime;
import app.webview.InternalWebViewWrapper;
import app.webview.SysWebViewWrapper;

import com.android.meco.base.WebViewType;

import app.util.ReflectInvoker;
import app.util.DimenIds;
import app.util.SparseArrayUtil;

import java.lang.reflect.InvocationTargetException;

import meco.logger.MLog;
import meco.statistic.kv.info.MecoWebViewInitInfo;
import meco.statistic.kv.info.time.MecoWebViewInitTimecostInfo;
import meco.webkit.WebViewFactory;

import garnolix.webkit.CookieManager;
import garnolix.webkit.WebView;
import garnolix.webkit.WebViewDatabase;

import app.wrapper.MecoWebView;
import app.wrapper.MecoWebViewCompat;

public class WebViewWrapperProvider {

    /**
     * Null until the first attempt to build an internal wrapper reads the flow-control flag. After
     * that it holds the result, or true if the lookup threw.
     */
    @Nullable
    public static Boolean internalWrapperDisabled;

    /**
     * True until reportInitTimecost sends its first report for a known type. That report is marked
     * cold start "1" and later ones "2".
     */
    public static volatile boolean firstLaunch = true;

    /**
     * Starts as NONE and is replaced only through setWebViewType. The constructor and the static
     * accessors read it each time they run.
     */
    @NonNull
    public static volatile WebViewType type = WebViewType.NONE;

    @NonNull
    public final MecoWebView wrapper;

    /**
     * The type is read once here, so a later setWebViewType call does not change wrappers already
     * built.
     */
    public WebViewWrapperProvider(@NonNull WebView rawWebView) {
        wrapper = createWebViewByType(rawWebView, type);
    }

    @NonNull
    public static CookieManager getCookieManager2() {
        MLog.i("Meco.WebViewWrapperProvider", "getCookieManager, type %s", type);
        // NONE falls to the default branch and yields null, so a caller that runs before
        // setWebViewType gets no cookie manager.
        switch (type) {
            case MECO:
                // Each call builds a fresh adapter around the Meco provider's cookie manager, so
                // two calls return two distinct wrapper objects.
                return wrapMecoCookieManager(WebViewFactory.getProvider().getCookieManager());
            case SYSTEM:
                return wrapSystemCookieManager(android.webkit.CookieManager.getInstance());
            default:
                return null;
        }
    }

    @Nullable
    public static WebViewDatabase getWebViewDatabase2(@NonNull Context context) {
        MLog.i("Meco.WebViewWrapperProvider", "getWebViewDatabase, type %s", type);
        // Same dispatch as the cookie manager: MECO goes through the Meco provider, SYSTEM through
        // the platform database, and NONE gives null.
        switch (type) {
            case MECO:
                return wrapMecoDatabase(WebViewFactory.getProvider().getWebViewDatabase(context));
            case SYSTEM:
                return wrapSystemDatabase(android.webkit.WebViewDatabase.getInstance(context));
            default:
                return null;
        }
    }

    @Nullable
    public static Uri[] parseFileChooserResult2(int resultCode, @NonNull Intent intent) {
        MLog.i("Meco.WebViewWrapperProvider", "parseResult, type %s", type);
        // Dispatches on the current type as the accessors above do. NONE returns null without
        // parsing the intent.
        switch (type) {
            case MECO:
                return WebViewFactory.getProvider().getStatics().parseFileChooserResult(resultCode, intent);
            case SYSTEM:
                return WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            default:
                return null;
        }
    }

    public static boolean setWebViewType(@NonNull WebViewType type) {
        if (type == null) {
            throw new IllegalArgumentException("Can not set null type");
        }
        // The kernel listener hears only the MECO-to-SYSTEM change. NONE to MECO, SYSTEM to MECO,
        // or setting the same type again just logs and overwrites. A non-null argument makes this
        // return true.
        if (WebViewWrapperProvider.type == WebViewType.MECO && type == WebViewType.SYSTEM) {
            MecoRuntime.getInstance().getComponents().getKernelListener().onSwitchToSystem();
        }
        MLog.i("Meco.WebViewWrapperProvider", "setWebViewType: old %s, new %s", WebViewWrapperProvider.type, type);
        WebViewWrapperProvider.type = type;
        return true;
    }

    @Nullable
    public final MecoWebView createWebViewByType(@NonNull WebView rawWebView, @NonNull WebViewType webViewType) {
        MLog.i("Meco.WebViewWrapperProvider", "createWebViewByType, webviewType: %s", webViewType);
        // The record is taken before the wrapper is built and is handed to reportInitTimecost,
        // which reports its getTimecost().
        DimenIds record = DimenIds.start();
        MecoWebView wrapper = null;
        switch (webViewType) {
            case MECO:
                // A MECO request falls back to the system wrapper while
                // WebViewEngine.isMecoEnabled() is false. The time cost is still reported under
                // the requested MECO type.
                if (!WebViewEngine.isMecoEnabled()) {
                    wrapper = SysWebViewWrapper.create(rawWebView);
                } else {
                    wrapper = tryCreateInternalWrapper(rawWebView);
                }
                break;
            case SYSTEM:
                wrapper = SysWebViewWrapper.create(rawWebView);
                break;
            case NONE:
                // NONE throws before any report is sent, so the constructor fails when
                // setWebViewType has not run.
                throw new RuntimeException("Unknown kernel type!! Must call Meco.init first!");
        }
        reportInitTimecost(record, webViewType);
        return wrapper;
    }

    public final void reportInitTimecost(@Nullable DimenIds record, @Nullable WebViewType webViewType) {
        // A null record or type is rejected, with both values described in the message.
        if (record == null || webViewType == null) {
            throw new IllegalArgumentException(String.format("args can not be null, record %s, webViewType %s", SparseArrayUtil.describe(record), SparseArrayUtil.describe(webViewType)));
        }

        String webviewTypeStr = "";
        // MECO maps to "1" and SYSTEM to "3". Any other type, such as NONE, leaves the string
        // empty and only logs a warning.
        switch (webViewType) {
            case MECO:
                webviewTypeStr = "1";
                break;
            case SYSTEM:
                webviewTypeStr = "3";
                break;
            default:
                MLog.w("Meco.WebViewWrapperProvider", "reportWebViewInitTimecost: unknown webview type %s", webViewType.name());
                break;
        }

        // With an empty type code nothing is reported and firstLaunch stays true, so the next
        // report of a known type still counts as the first.
        if (!TextUtils.isEmpty(webviewTypeStr)) {
            // Two reports go out asynchronously: one with the cold-start flag and type code, one
            // with the elapsed time from the record. A first MECO build reports cold start "1" and
            // type "1", and a later SYSTEM build reports "2" and "3".
            MecoWebViewInitInfo
                    .MecoWebViewInitInfoBuilder.aMecoWebViewInitInfo()
                    .withColdStart(firstLaunch ? "1" : "2")
                    .withWebviewType(webviewTypeStr)
                    .build()
                    .asyncReport();

            MecoWebViewInitTimecostInfo
                    .MecoWebViewInitTimecostInfoBuilder.aMecoWebViewInitTimecostInfo()
                    .withTimecost(record.getTimecost())
                    .build()
                    .asyncReport();

            // Cleared after the first reported build, so only that one carries cold start "1".
            if (firstLaunch) {
                firstLaunch = false;
            }
        }
    }

    @NonNull
    public final MecoWebView tryCreateInternalWrapper(@NonNull WebView rawWebView) {
        // The flag is read lazily from the AB provider with false as its default and kept in the
        // static field, so later calls skip the lookup.
        if (internalWrapperDisabled == null) {
            try {
                internalWrapperDisabled = MecoRuntime.getInstance().getAbProvider().isFlowControl("ab_disable_meco_gen_web_ins_6150", false);
            } catch (Throwable tr) {
                MLog.e("Meco.WebViewWrapperProvider", "tryCreateInternalWebViewWrapper, get AB:", tr);
                // A failure to read the flag counts as the flag being set, so wrappers are then
                // built without the system fallback.
                internalWrapperDisabled = true;
            }
        }

        // With the flag set, creation failures are not caught and no system fallback is used
        if (internalWrapperDisabled) {
            return InternalWebViewWrapper.wrap(rawWebView);
        }
        // With the flag unset, a failing wrap is logged and the WebView gets a system wrapper
        // instead, so creation still returns a wrapper.
        try {
            return InternalWebViewWrapper.wrap(rawWebView);
        } catch (Throwable tr) {
            MLog.e("Meco.WebViewWrapperProvider", "tryCreateInternalWebViewWrapper", tr);
        }
        return SysWebViewWrapper.create(rawWebView);
    }

    @NonNull
    public static CookieManager wrapMecoCookieManager(@NonNull meco.webkit.CookieManager mecoManager) {
        // Each method forwards to the Meco manager. The file-scheme pair call static methods on
        // the Meco CookieManager class rather than on the instance.
        return new CookieManager() {
            @Override
            public boolean acceptCookie() {
                return mecoManager.acceptCookie();
            }

            @Override
            public boolean acceptThirdPartyCookies(@NonNull WebView webView) {
                // The wrapped WebView's provider view is cast to the Meco WebView type. A view of
                // any other type makes the cast throw ClassCastException.
                return mecoManager.acceptThirdPartyCookies((meco.webkit.WebView) webView.getWebViewWrapperProvider().getView());

            }

            @Override
            public boolean allowFileSchemeCookiesImpl() {
                return meco.webkit.CookieManager.allowFileSchemeCookies();
            }

            @Override
            public void flush() {
                mecoManager.flush();
            }

            @Override
            @Nullable
            public String getCookie(@Nullable String url) {
                return mecoManager.getCookie(url);
            }

            @Override
            public boolean hasCookies() {
                return mecoManager.hasCookies();
            }

            @Override
            public void removeAllCookie() {
                mecoManager.removeAllCookie();
            }

            @Override
            public void removeAllCookies(@Nullable ValueCallback<Boolean> callback) {
                mecoManager.removeAllCookies(callback);
            }

            @Override
            public void removeExpiredCookie() {
                mecoManager.removeExpiredCookie();
            }

            @Override
            public void removeSessionCookie() {
                mecoManager.removeSessionCookie();
            }

            @Override
            public void removeSessionCookies(@Nullable ValueCallback<Boolean> callback) {
                mecoManager.removeSessionCookies(callback);
            }

            @Override
            public void setAcceptCookie(boolean accept) {
                mecoManager.setAcceptCookie(accept);
            }

            @Override
            public void setAcceptFileSchemeCookiesImpl(boolean accept) {
                meco.webkit.CookieManager.setAcceptFileSchemeCookies(accept);
            }

            @Override
            public void setAcceptThirdPartyCookies(@NonNull WebView webView, boolean accept) {
                mecoManager.setAcceptThirdPartyCookies((meco.webkit.WebView) webView.getWebViewWrapperProvider().getView(), accept);
            }

            @Override
            public void setCookie(@Nullable String url, @Nullable String value) {
                mecoManager.setCookie(url, value);
            }

            @Override
            public String getCookie(String url, boolean privateBrowsing) {
                // The private-browsing overloads pass straight to the Meco manager, whereas the
                // system adapter has to reach them through reflection.
                return mecoManager.getCookie(url, privateBrowsing);
            }

            @Override
            public boolean hasCookies(boolean privateBrowsing) {
                return mecoManager.hasCookies(privateBrowsing);
            }

            @Override
            public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
                mecoManager.setCookie(url, value, callback);
            }
        };
    }

    @NonNull
    public static CookieManager wrapSystemCookieManager(@NonNull android.webkit.CookieManager webKitManager) {
        // Mirrors the Meco adapter over the platform CookieManager, except that the two
        // private-browsing overloads go through reflection.
        return new CookieManager() {
            @Override
            public boolean acceptCookie() {
                return webKitManager.acceptCookie();
            }

            @Override
            public boolean acceptThirdPartyCookies(@NonNull WebView webView) {
                // As in the Meco adapter, the provider view must be an android.webkit.WebView for
                // this cast to succeed.
                return webKitManager.acceptThirdPartyCookies((android.webkit.WebView) webView.getWebViewWrapperProvider().getView());

            }

            @Override
            public boolean allowFileSchemeCookiesImpl() {
                return android.webkit.CookieManager.allowFileSchemeCookies();
            }

            @Override
            public void flush() {
                webKitManager.flush();
            }

            @Override
            @Nullable
            public String getCookie(@Nullable String url) {
                return webKitManager.getCookie(url);
            }

            @Override
            public boolean hasCookies() {
                return webKitManager.hasCookies();
            }

            @Override
            public void removeAllCookie() {
                webKitManager.removeAllCookie();
            }

            @Override
            public void removeAllCookies(@Nullable ValueCallback<Boolean> callback) {
                webKitManager.removeAllCookies(callback);
            }

            @Override
            public void removeExpiredCookie() {
                webKitManager.removeExpiredCookie();
            }

            @Override
            public void removeSessionCookie() {
                webKitManager.removeSessionCookie();
            }

            @Override
            public void removeSessionCookies(@Nullable ValueCallback<Boolean> callback) {
                webKitManager.removeSessionCookies(callback);
            }

            @Override
            public void setAcceptCookie(boolean accept) {
                webKitManager.setAcceptCookie(accept);
            }

            @Override
            public void setAcceptFileSchemeCookiesImpl(boolean accept) {
                android.webkit.CookieManager.setAcceptFileSchemeCookies(accept);
            }

            @Override
            public void setAcceptThirdPartyCookies(@NonNull WebView webView, boolean accept) {
                webKitManager.setAcceptThirdPartyCookies((android.webkit.WebView) webView.getWebViewWrapperProvider().getView(), accept);
            }

            @Override
            public void setCookie(@Nullable String url, @Nullable String value) {
                webKitManager.setCookie(url, value);
            }

            @Override
            public String getCookie(String url, boolean privateBrowsing) {
                try {
                    // The (String, boolean) overload is looked up reflectively on the manager's
                    // runtime class. A missing method, an access failure or an exception inside
                    // the call is logged, and the result is then null.
                    return (String) ReflectInvoker.invokeMethod(webKitManager, webKitManager.getClass(), "getCookie", new Class[] {String.class, boolean.class}, new Object[]{url, privateBrowsing});
                } catch (NoSuchMethodException nsme) {
                    MLog.e("Meco.WebViewWrapperProvider", "getCookie: ", nsme);
                } catch (InvocationTargetException itex) {
                    MLog.e("Meco.WebViewWrapperProvider", "getCookie: ", itex);
                } catch (IllegalAccessException iaex) {
                    MLog.e("Meco.WebViewWrapperProvider", "getCookie: ", iaex);
                }
                return null;
            }

            @Override
            public boolean hasCookies(boolean privateBrowsing) {
                try {
                    // Same reflective path for hasCookies(boolean). Any of the three caught
                    // failures makes the answer false.
                    return (Boolean) ReflectInvoker.invokeMethod(webKitManager, webKitManager.getClass(), "hasCookies", new Class[] { boolean.class }, new Object[] { privateBrowsing });
                } catch (NoSuchMethodException nsme) {
                    MLog.e("Meco.WebViewWrapperProvider", "hasCookies: ", nsme);
                } catch (InvocationTargetException itex) {
                    MLog.e("Meco.WebViewWrapperProvider", "hasCookies: ", itex);
                } catch (IllegalAccessException iaex) {
                    MLog.e("Meco.WebViewWrapperProvider", "hasCookies: ", iaex);
                }
                return false;
            }

            @Override
            public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
                webKitManager.setCookie(url, value, callback);
            }
        };
    }

    @NonNull
    public static WebViewDatabase wrapMecoDatabase(@NonNull meco.webkit.WebViewDatabase mecoDatabase) {
        // Every method passes its arguments and result straight through to the Meco database.
        return new WebViewDatabase() {
            @Override
            public void clearFormData() {
                mecoDatabase.clearFormData();
            }

            @Override
            public void clearHttpAuthUsernamePassword() {
                mecoDatabase.clearHttpAuthUsernamePassword();
            }

            @Override
            public void clearUsernamePassword() {
                mecoDatabase.clearUsernamePassword();
            }

            @Override
            @Nullable
            public String[] getHttpAuthUsernamePassword(@Nullable String host, @Nullable String realm) {
                return mecoDatabase.getHttpAuthUsernamePassword(host, realm);
            }

            @Override
            public boolean hasFormData() {
                return mecoDatabase.hasFormData();
            }

            @Override
            public boolean hasHttpAuthUsernamePassword() {
                return mecoDatabase.hasHttpAuthUsernamePassword();
            }

            @Override
            public boolean hasUsernamePassword() {
                return mecoDatabase.hasUsernamePassword();
            }

            @Override
            public void setHttpAuthUsernamePassword(@Nullable String host, @Nullable String realm, @Nullable String username, @Nullable String password) {
                mecoDatabase.setHttpAuthUsernamePassword(host, realm, username, password);
            }
        };
    }

    @NonNull
    public static WebViewDatabase wrapSystemDatabase(@NonNull android.webkit.WebViewDatabase systemDatabase) {
        // Forwards to the platform database, guarding the two HTTP-auth credential calls by API
        // level.
        return new WebViewDatabase() {
            @Override
            public void clearFormData() {
                systemDatabase.clearFormData();
            }

            @Override
            public void clearHttpAuthUsernamePassword() {
                systemDatabase.clearHttpAuthUsernamePassword();
            }

            @Override
            public void clearUsernamePassword() {
                systemDatabase.clearUsernamePassword();
            }

            @Override
            @Nullable
            public String[] getHttpAuthUsernamePassword(@Nullable String host, @Nullable String realm) {
                // The platform database offers this get and set from API 26 (O). Below that, the
                // getter returns an empty array rather than null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return systemDatabase.getHttpAuthUsernamePassword(host, realm);
                } else {
                    return new String[] {};
                }
            }

            @Override
            public boolean hasFormData() {
                return systemDatabase.hasFormData();
            }

            @Override
            public boolean hasHttpAuthUsernamePassword() {
                return systemDatabase.hasHttpAuthUsernamePassword();
            }

            @Override
            public boolean hasUsernamePassword() {
                return systemDatabase.hasUsernamePassword();
            }

            @Override
            public void setHttpAuthUsernamePassword(@Nullable String host, @Nullable String realm, @Nullable String username, @Nullable String password) {
                // Below API 26 the credentials are dropped, which matches the empty result of the
                // getter above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    systemDatabase.setHttpAuthUsernamePassword(host, realm, username, password);
                }
            }
        };
    }

    @NonNull
    public static WebViewType getWebViewType() {
        // Returns the current process-wide type, which can differ from the type an existing
        // instance was built with.
        return type;
    }

    @NonNull
    public MecoWebViewCompat getSettings() {
        // Settings come from the wrapper built for this instance's kernel type.
        return wrapper.getCompat();
    }

    @NonNull
    public <T extends View> T getView() {
        // T is inferred from the caller's target type. If it does not match the wrapper's actual
        // view class, a ClassCastException surfaces at the call site.
        return wrapper.getView();
    }
}
